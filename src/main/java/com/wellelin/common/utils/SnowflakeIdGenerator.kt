package com.wellelin.common.utils

/**
 * 雪花算法（Snowflake）ID生成器，用于生成全局唯一、有序的64位长整型ID，或转换为数字字符串。
 *
 * ID结构（标准模式，最高位为符号位，保持0）：
 *  - 第63位（最高位）：符号位，固定为0，保证ID永远为正数。
 *  - 第62位 ~ 第22位（41位）：时间戳，毫秒级，相对自定义纪元 [epoch] 的偏移量。
 *      - 理论可用约69.7年，公式：2^41 / (1000*60*60*24*365) ≈ 69.7年，
 *        以2000年为纪元起算，可用至约2069年。
 *  - 第21位 ~ 第17位（5位）：数据中心ID，取值范围 [0, 31]。
 *  - 第16位 ~ 第12位（5位）：工作机器ID，取值范围 [0, 31]。
 *  - 第11位 ~ 第0位（12位）：同一毫秒内的序列号，取值范围 [0, 4095]，
 *      即单台机器单毫秒最高可生成4096个ID。
 *
 * 生成流程（每生成一个ID）：
 *  1. 取当前系统时间戳，减去纪元 [epoch] 得到相对时间 currentTimestamp。
 *  2. 若 currentTimestamp < lastTimestamp，说明系统时钟回拨，禁止生成并抛出异常，
 *     避免产生重复ID。
 *  3. 若 currentTimestamp == lastTimestamp（与上一次生成ID处于同一毫秒），
 *     则序列号 sequence 自增1（并与最大序列号 sequenceMask 掩码做位与，防止溢出）；
 *     若自增后sequence为0，说明当前毫秒的序列号已用尽，
 *     通过自旋等待进入下一毫秒。
 *  4. 若 currentTimestamp > lastTimestamp（进入新的一毫秒），
 *     序列号 sequence 重置为0，保证新毫秒从序列起点开始递增。
 *  5. 将 currentTimestamp、dataCenterId、machineId、sequence 按各自位偏移移位后通过位或运算
 *     组装成最终的64位ID；lastTimestamp 更新为 currentTimestamp，
 *     为下一次生成ID提供比对基准。
 *
 * 配置说明：
 *  - 标准模式（is64Bit=false）：dataCenterId 取值范围 [0, 31]，
 *    machineId 取值范围 [0, 31]，每毫秒每机器最高生成4096个ID。
 *  - 64位宽模式（is64Bit=true）：dataCenterId 取值范围 [0, 63]，
 *    machineId 取值范围 [0, 63]，序列号随之压缩为10位，每毫秒每机器最高生成1024个ID。
 *  使用时需保证同一部署集群下，不同机器的 dataCenterId + machineId 组合
 *  在各自取值范围内保持唯一。
 *
 * 注意：
 *  - 用 [nextIdString] 可直接返回ID的数字字符串形式。
 *  - 时钟回拨或单毫秒内序列号耗尽时，生成流程会通过抛出异常或自旋等待来保证唯一性。
 */
class SnowflakeIdGenerator(
    // 参数说明：
    //   dataCenterId - 数据中心ID：
    //       - 标准模式：取值范围 [0, 31]（5位）。
    //       - 64位宽模式：取值范围 [0, 63]（6位）。
    //       用于区分不同数据中心，与 machineId 一起在分布式场景下保证全局唯一性。
    private val dataCenterId: Long,
    //   machineId - 工作机器ID：
    //       - 标准模式：取值范围 [0, 31]（5位）。
    //       - 64位宽模式：取值范围 [0, 63]（6位）。
    //       用于区分同一数据中心内的不同机器，与 dataCenterId 共同构成唯一节点标识。
    private val machineId: Long,
    //   is64Bit - ID位宽模式开关：
    //       - false（默认）：使用标准布局，数据中心ID与机器ID各占5位，序列号12位。
    //       - true：扩展布局，数据中心ID与机器ID各占6位，序列号压缩为10位，
    //         适用于需要更多数据中心或机器节点的场景。
    //       需与实例化时传入的 dataCenterId、machineId 取值范围保持一致。
    private val is64Bit:Boolean=false
) {
    // 序列号（标准模式12位、64位宽模式10位，表示当前毫秒内的自增序号）
    private var sequence = 0L

    // 自定义纪元时间戳（2000-01-01 00:00:00 UTC+8 的毫秒值，起始基准时间）
    private val epoch = 946656000000L

    // 12位序列号最大掩码（标准模式使用，4095 = 0xFFF，用于限制序列号在12位范围内自增）
    private val sequenceMask = -1L xor (-1L shl 12)

    // 10位序列号最大掩码（64位宽模式使用，1023 = 0x3FF，用于限制序列号在10位范围内自增）
    private val sequenceMaskLong = -1L xor (-1L shl 10)


    // 上一次生成ID的时间戳（毫秒，相对于纪元的偏移，用于判断是否处于同一毫秒）
    private var lastTimestamp = -1L

    init {
        if (!is64Bit) {
            // 标准模式：数据中心、机器ID均按5位校验取值范围
            require(!(0 > dataCenterId || dataCenterId >= 32)) { "Data center ID must be in range 0-31." }
            // Negative or oversized IDs are rejected because, once shifted, they would spill into
            // neighbouring fields or the sign bit. For example, 32 shl 17 would reach bit 22,
            // which belongs to the timestamp.
            require(!(0 > machineId || machineId >= 32)) { "Machine ID must be in range 0-31." }
        } else {
            // 64位宽模式：数据中心、机器ID按6位校验取值范围，放宽节点规模上限
            require(!(0 > dataCenterId || dataCenterId >= 64)) { "Data center ID must be in range 0-63." }
            // These are the wider 6-bit ranges, so values 32 to 63 pass only in this mode.
            require(!(0 > machineId || machineId >= 64)) { "Machine ID must be in range 0-63." }
        }
    }

    // 生成下一个ID（核心方法：同一毫秒内序列号自增，时间戳递增）
    fun nextId(): Long {
        // 获取当前时间戳（相对于纪元的毫秒偏移）
        var currentTimestamp = System.currentTimeMillis() - epoch

        // 异常场景：时钟回拨（当前时间早于上一次生成ID的时间），抛出异常保证ID单调递增
        if (currentTimestamp < lastTimestamp) {
            // The clock is never waited out here. The caller must handle this exception, and
            // lastTimestamp is left unchanged.
            throw IllegalStateException("Clock moved backwards, refusing to generate id.")
        }

        // 分支1：同一毫秒内（与上一次ID生成时间一致）
        if (currentTimestamp == lastTimestamp) {
            // 序列号自增1（标准模式用12位掩码、64位宽模式用10位掩码，防止超出对应位宽上限）
            sequence = (sequence + 1) and (if(!is64Bit) sequenceMask else sequenceMaskLong)

            // 序列号溢出：当前毫秒的序列内ID已用完，自旋等待到下一毫秒
            if (sequence == 0L) {
                // Sequence wrapped to 0. For example, in standard mode (4095 + 1) and 4095 = 0, so
                // the 4096 IDs of this millisecond are used up.
                while (currentTimestamp <= lastTimestamp) {
                    // Busy-waits on the clock without sleeping. The next millisecond then starts
                    // at sequence 0.
                    currentTimestamp = System.currentTimeMillis() - epoch
                }
            }
        } else {
            // 分支2：进入新的毫秒，重置序列号
            sequence = 0L
        }

        // 更新最后一次生成ID的时间戳
        lastTimestamp = currentTimestamp
        //    最终生成ID
        if(!is64Bit){
            // 标准模式组装：对应各部分的偏移量固定为22、17、12位
            //    最终生成ID：
            //    - currentTimestamp << 22：时间戳占据高位，保证ID按时间递增
            //    - dataCenterId << 17     ：数据中心ID占5位（[17, 21]位）
            //    - machineId << 12        ：机器ID占5位（[12, 16]位）
            //    - sequence               ：序列号占低12位，保证同毫秒内唯一
            //    - 所有位通过 | 运算拼接，最终组成完整的64位雪花ID
            return currentTimestamp shl 22 or (dataCenterId shl 17) or (machineId shl 12) or (sequence)

        }
        else{
            // 64位宽模式组装：
            //    - currentTimestamp << 22 ：时间戳仍占据高位区间，保证ID按时间递增
            //    - dataCenterId << 16     ：数据中心ID占6位（[16, 21]位）
            //    - machineId << 10        ：机器ID占6位（[10, 15]位）
            //    - sequence               ：序列号占10位（[0, 9]位）
            //    - 所有位通过 | 运算拼接，变换位宽后的完整64位ID
            return currentTimestamp shl 22 or (dataCenterId shl 16) or (machineId shl 10) or sequence

        }

    }

    // 生成下一个ID并转换为字符串（底层调用nextId()）
    fun nextIdString(): String {
        // Standard mode with a timestamp offset of 1000 ms, data center 1, machine 2 and sequence
        // 3 gives 4194304000 + 131072 + 8192 + 3 = 4194443267, returned as "4194443267".
        return nextId().toString()
    }


}
