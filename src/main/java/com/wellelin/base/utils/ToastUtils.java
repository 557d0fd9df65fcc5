package com.wellelin.base.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.wellelin.base.BaseApplication;

import java.lang.reflect.Field;

/**
 * All settings and the last cancellable toast live in unsynchronized static fields. Settings apply
 * to every caller and are read when each toast is built, not when show is called.
 */
public final class ToastUtils {

    /**
     * 标签
     */
    private static final String TAG = "o0";

    /**
     * 前一个 Toast 对象
     */
    private static Toast currentToast;

    /**
     * 是否通过主线程 Handler 显示，默认开启
     */
    private static boolean mainThreadEnabled = true;

    /**
     * 提示消息拦截器
     */
    private static ToastInterceptor interceptor;

    /**
     * 吐司重心
     */
    private static int gravity;

    /**
     * 吐司 X 偏移
     */
    private static int xOffset;

    /**
     * 吐司 Y 偏移
     */
    private static int yOffset;

    /**
     * 吐司显示在 x 轴百分比的位置
     */
    private static float horizontalMargin;

    /**
     * 吐司显示在 y 轴百分比的位置
     */
    private static float verticalMargin;

    /**
     * 主线程 Handler
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 默认消息
     */
    private static String defaultMessage = null;

    /**
     * 是否应用重心、偏移与边距设置
     */
    private static boolean positionEnabled = true;

    /**
     * Delegates to the interceptor set through setInterceptor at call time, so replacing it
     * affects later toasts. Without one, null views are rejected, all text is allowed and text
     * passes through unchanged.
     */
    private static final ToastInterceptor DEFAULT_INTERCEPTOR = new ToastInterceptor() {
        @Override
        public boolean isViewAllowed(View view) {
            if (getInterceptor() != null) {
                return getInterceptor().isViewAllowed(view);
            }

            return view != null;
        }

        @Override
        public String filterText(String text) {
            if (getInterceptor() != null) {
                return getInterceptor().filterText(text);
            }

            return text;
        }

        @Override
        public boolean isTextAllowed(String text) {
            if (getInterceptor() != null) {
                return getInterceptor().isTextAllowed(text);
            }

            return true;
        }
    };

    private ToastUtils() {}

    /*************************************************************************************************************/
    // /////////////////////////////////// 清除默认配置，适合某些特殊情况使用 ////////////////////////////////////////
    /*************************************************************************************************************/

    public static void resetConfig() {
        // The interceptor and the tracked toast are not cleared.
        mainThreadEnabled = true;
        positionEnabled = true;
        defaultMessage = null;
        // A gravity of 0 makes toast creation skip setGravity. Margins still apply while
        // positionEnabled is true.
        gravity = yOffset = xOffset = 0;
        horizontalMargin = verticalMargin = 0;
    }

    /**************************************************************************************************************/
    // ///////////////////////////////////////////// Getter 获取器 /////////////////////////////////////////////////
    /**************************************************************************************************************/
    static ToastInterceptor getInterceptor() {
        return interceptor;
    }

    /**************************************************************************************************************/
    // ///////////////////////////////////////////// Setter 设置器 /////////////////////////////////////////////////
    /**************************************************************************************************************/

    /**
     * 设置吐司位置
     *
     * @param gravity 重心
     * @param xOffset X 偏移
     * @param yOffset Y 偏移
     */
    public static void setPosition(int gravity, int xOffset, int yOffset) {
        // This takes effect only while positionEnabled is true. A gravity of 0 leaves placement
        // unchanged.
        ToastUtils.gravity = gravity;
        ToastUtils.xOffset = xOffset;
        ToastUtils.yOffset = yOffset;
    }

    /**
     * 设置是否通过主线程 Handler 显示吐司
     *
     * @param mainThreadEnabled 是否启用
     */
    public static void setMainThreadEnabled(boolean mainThreadEnabled) {
        ToastUtils.mainThreadEnabled = mainThreadEnabled;
    }

    /**
     * 设置吐司的水平与垂直边距（占容器宽高的百分比）
     *
     * @param x 水平边距
     * @param y 垂直边距
     */
    public static void setMargin(float x, float y) {
        horizontalMargin = x;
        verticalMargin = y;
    }

    /**
     * 设置默认提示消息
     *
     * @param text 默认消息
     */
    public static void setDefaultMessage(String text) {
        defaultMessage = text;
    }

    /**
     * 设置提示消息拦截器
     *
     * @param interceptor 拦截器
     */
    public static void setInterceptor(ToastInterceptor interceptor) {
        ToastUtils.interceptor = interceptor;
    }

    /**
     * 设置吐司启用位置信息
     *
     * @param positionEnabled 是否启用
     */
    public static void setPositionEnabled(boolean positionEnabled) {
        ToastUtils.positionEnabled = positionEnabled;
    }

    /**************************************************************************************************************/
    // //////////////////////////////////////////// 显示方法 ///////////////////////////////////////////////////
    /**************************************************************************************************************/

    /**
     * 取消前一个吐司后长时间显示资源消息
     *
     * @param format 消息
     * @param args   消息参数
     */
    public static void showSingleLongRes(@StringRes int format, Object... args) {
        showSingleLongResWithContext(null, format, args);
    }

    /**
     * 取消前一个吐司后长时间显示资源消息
     *
     * @param context 上下文
     * @param format  消息
     * @param args    消息参数
     */
    public static void showSingleLongResWithContext(Context context, @StringRes int format, Object... args) {
        showResInternal(true, context, format, Toast.LENGTH_LONG, args);
    }

    /**
     * 取消前一个吐司后长时间显示文本消息
     *
     * @param context 上下文
     * @param format  消息
     * @param args    消息参数
     */
    public static void showSingleLongTextWithContext(Context context, String format, Object... args) {
        showTextInternal(true, context, format, Toast.LENGTH_LONG, args);
    }

    /**
     * 取消前一个吐司后长时间显示文本消息
     *
     * @param format 消息
     * @param args   消息参数
     */
    public static void showSingleLongText(String format, Object... args) {
        showSingleLongTextWithContext(null, format, args);
    }

    /**
     * 不取消前一个吐司，长时间显示资源消息
     *
     * @param format 消息
     * @param args   消息参数
     */
    public static void showLongRes(@StringRes int format, Object... args) {
        showLongResWithContext(null, format, args);
    }

    /**
     * 不取消前一个吐司，长时间显示资源消息
     *
     * @param context 上下文
     * @param format  消息
     * @param args    消息参数
     */
    public static void showLongResWithContext(Context context, @StringRes int format, Object... args) {
        showResInternal(false, context, format, Toast.LENGTH_LONG, args);
    }

    /**
     * 不取消前一个吐司，长时间显示文本消息
     *
     * @param context 上下文
     * @param format  消息
     * @param args    消息参数
     */
    public static void showLongTextWithContext(Context context, String format, Object... args) {
        showTextInternal(false, context, format, Toast.LENGTH_LONG, args);
    }

    /**
     * 不取消前一个吐司，长时间显示文本消息
     *
     * @param format 消息
     * @param args   消息参数
     */
    public static void showLongText(String format, Object... args) {
        showLongTextWithContext(null, format, args);
    }

    /**
     * 取消前一个吐司后短时间显示资源消息
     *
     * @param format 消息
     * @param args   消息参数
     */
    public static void showSingleShortRes(@StringRes int format, Object... args) {
        showSingleShortResWithContext(null, format, args);
    }

    /**
     * 取消前一个吐司后短时间显示资源消息
     *
     * @param context 上下文
     * @param format  消息
     * @param args    消息参数
     */
    public static void showSingleShortResWithContext(Context context, @StringRes int format, Object... args) {
        showResInternal(true, context, format, Toast.LENGTH_SHORT, args);
    }

    /**
     * 取消前一个吐司后短时间显示文本消息
     *
     * @param context 上下文
     * @param format  消息
     * @param args    消息参数
     */
    public static void showSingleShortTextWithContext(Context context, String format, Object... args) {
        showTextInternal(true, context, format, Toast.LENGTH_SHORT, args);
    }

    /**
     * 取消前一个吐司后短时间显示文本消息
     *
     * @param format 消息
     * @param args   消息参数
     */
    public static void showSingleShortText(String format, Object... args) {
        showSingleShortTextWithContext(null, format, args);
    }

    /**
     * 不取消前一个吐司，短时间显示资源消息
     *
     * @param format 消息
     * @param args   消息参数
     */
    public static void showShortRes(@StringRes int format, Object... args) {
        showShortResWithContext(null, format, args);
    }

    /**
     * 不取消前一个吐司，短时间显示资源消息
     *
     * @param context 上下文
     * @param format  消息
     * @param args    消息参数
     */
    public static void showShortResWithContext(Context context, @StringRes int format, Object... args) {
        showResInternal(false, context, format, Toast.LENGTH_SHORT, args);
    }

    /**
     * 不取消前一个吐司，短时间显示文本消息
     *
     * @param context 上下文
     * @param format  消息
     * @param args    消息参数
     */
    public static void showShortTextWithContext(Context context, String format, Object... args) {
        showTextInternal(false, context, format, Toast.LENGTH_SHORT, args);
    }

    /**
     * 不取消前一个吐司，短时间显示文本消息
     *
     * @param format 消息
     * @param args   消息参数
     */
    public static void showShortText(String format, Object... args) {
        showShortTextWithContext(null, format, args);
    }

    /**
     * 取消前一个吐司后按指定时长显示资源消息
     *
     * @param format   消息
     * @param duration 显示时长
     */
    public static void showSingleResFor(@StringRes int format, int duration) {
        showSingleResForWithContext(null, format, duration);
    }

    /**
     * 取消前一个吐司后按指定时长显示资源消息
     *
     * @param context  上下文
     * @param format   消息
     * @param duration 显示时长
     */
    public static void showSingleResForWithContext(Context context, @StringRes int format, int duration) {
        // No format arguments are passed, so the resource string is read without formatting.
        showResInternal(true, context, format, duration);
    }

    /**
     * 取消前一个吐司后按指定时长显示文本消息
     *
     * @param context  上下文
     * @param text     消息
     * @param duration 显示时长
     */
    public static void showSingleTextForWithContext(Context context, String text, int duration) {
        showText(true, context, text, duration);
    }

    /**
     * 取消前一个吐司后按指定时长显示文本消息
     *
     * @param text     消息
     * @param duration 显示时长
     */
    public static void showSingleTextFor(String text, int duration) {
        showText(true, null, text, duration);
    }

    /**
     * 不取消前一个吐司，按指定时长显示资源消息
     *
     * @param format   消息
     * @param duration 显示时长
     */
    public static void showResFor(@StringRes int format, int duration) {
        showResForWithContext(null, format, duration);
    }

    /**
     * 不取消前一个吐司，按指定时长显示资源消息
     *
     * @param context  上下文
     * @param format   消息
     * @param duration 显示时长
     */
    public static void showResForWithContext(Context context, @StringRes int format, int duration) {
        showResInternal(false, context, format, duration);
    }

    /**
     * 不取消前一个吐司，按指定时长显示文本消息
     *
     * @param context  上下文
     * @param text     消息
     * @param duration 显示时长
     */
    public static void showTextForWithContext(Context context, String text, int duration) {
        showText(false, context, text, duration);
    }

    /**
     * 不取消前一个吐司，按指定时长显示文本消息
     *
     * @param text     消息
     * @param duration 显示时长
     */
    public static void showTextFor(String text, int duration) {
        showText(false, null, text, duration);
    }

    /**
     * 取消前一个吐司后短时间显示自定义 View
     *
     * @param view 自定义 View
     */
    public static void showSingleView(View view) {
        // Duration 0 equals Toast.LENGTH_SHORT.
        showViewToast(true, null, view, 0);
    }

    /**
     * 取消前一个吐司后按指定时长显示自定义 View
     *
     * @param view     自定义 View
     * @param duration 显示时长
     */
    public static void showSingleViewFor(View view, int duration) {
        showViewToast(true, null, view, duration);
    }

    /**
     * 显示自定义 View 吐司
     *
     * @param isCancel 是否取消前一个吐司
     * @param context  上下文
     * @param view     自定义 View
     * @param duration 显示时长
     */
    public static void showViewToast(boolean isCancel, Context context, View view, int duration) {
        // A null view does nothing. When posted, the toast is built and shown later on the main
        // thread. Exceptions are printed and never reach the caller.
        if (view != null) {
            if (mainThreadEnabled) {
                mainHandler.post(() -> {
                    try {
                        Toast ts = makeViewToast(isCancel, context, view, duration);
                        if (ts != null) {
                            ts.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } else {
                // Runs on the calling thread. Building a toast on a thread without a Looper
                // throws, and the exception is only printed.
                try {
                    Toast ts = makeViewToast(isCancel, context, view, duration);
                    if (ts != null) {
                        ts.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 短时间显示自定义 View 吐司
     *
     * @param isCancel 是否取消前一个吐司
     * @param view     自定义 View
     */
    public static void showView(boolean isCancel, View view) {
        showViewToast(isCancel, null, view, 0);
    }

    /**
     * 按指定时长显示自定义 View 吐司
     *
     * @param isCancel 是否取消前一个吐司
     * @param view     自定义 View
     * @param duration 显示时长
     */
    public static void showViewFor(boolean isCancel, View view, int duration) {
        showViewToast(isCancel, null, view, duration);
    }

    /**************************************************************************************************************/
    // ///////////////////////////////////// 显示方法的内部实现 ////////////////////////////////////////
    /**************************************************************************************************************/

    /**
     * 读取字符串资源并显示，读取失败时以 null 文本继续处理
     *
     * @param isCancel    取消前面的 Toast
     * @param context     上下文
     * @param format      消息
     * @param duration    显示时长
     * @param fmtArgParts 消息参数
     */
    private static void showResInternal(boolean isCancel, Context context, @StringRes int format, int duration, Object... fmtArgParts) {
        // If this is also null, nothing is shown.
        if (context == null) {
            context = BaseApplication.context;
        }

        if (context != null) {
            // A failed lookup leaves text null. makeTextToast then shows defaultMessage or
            // nothing.
            String text = null;
            try {
                if (fmtArgParts != null && fmtArgParts.length != 0) {
                    text = context.getString(format, fmtArgParts);
                } else {
                    text = context.getString(format);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            showText(isCancel, context, text, duration);
        }
    }

    /**
     * 格式化文本并显示，格式化失败时显示异常信息
     *
     * @param isCancel    是否取消前面的 吐司
     * @param context     上下文
     * @param format      消息
     * @param duration    显示持续时间
     * @param fmtArgParts 消息参数
     */
    private static void showTextInternal(boolean isCancel, Context context, String format, int duration, Object... fmtArgParts) {
        if (context == null) {
            context = BaseApplication.context;
        }

        if (context != null) {
            // Without arguments the string is shown as-is, so '%' characters are not treated as
            // format specifiers.
            if (fmtArgParts == null || fmtArgParts.length == 0) {
                showText(isCancel, context, format, duration);
            } else {
                if (format != null) {
                    try {
                        showText(isCancel, context, String.format(format, fmtArgParts), duration);
                    } catch (Exception e) {
                        e.printStackTrace();

                        // A bad format or mismatched arguments shows the exception message
                        // instead. A null message is then handled like empty text.
                        showText(isCancel, context, e.getMessage(), duration);
                    }
                } else {
                    showText(isCancel, context, format, duration);
                }
            }
        }
    }

    /**
     * 创建文本吐司，经拦截器判定与过滤，文本为空时使用默认消息
     *
     * @param isCancel 是否取消前面的 吐司
     * @param context  上下文
     * @param text     消息
     * @param duration 显示持续时间
     * @return 创建的吐司，被拦截或无可显示文本时为 null
     */
    public static Toast makeTextToast(boolean isCancel, Context context, String text, int duration) {
        if (context == null) {
            context = BaseApplication.context;
        }

        // 统一判定扩展拦截器拦截事件
        if (!DEFAULT_INTERCEPTOR.isTextAllowed(text)) {
            return null;
        }

        // 统一判定扩展拦截器过滤事件
        text = DEFAULT_INTERCEPTOR.filterText(text);

        // 设置默认提示消息
        if (TextUtils.isEmpty(text)) {
            // If defaultMessage is also null or empty, no toast is created.
            if (!TextUtils.isEmpty(defaultMessage)) {
                text = defaultMessage;
            } else {
                // 无意义的弹窗需要过滤
                return null;
            }
        }

        Toast t = null;
        if (isCancel) {
            try {
                // Cancelling before replacing keeps only one tracked toast. Toasts made with
                // isCancel false are not tracked and cannot be cancelled this way.
                if (currentToast != null) {
                    currentToast.cancel();
                    currentToast = null;
                }
                currentToast = Toast.makeText(context, "", duration);
                currentToast.setText(text);
                // 设置 Toast 显示区域
                if (positionEnabled) {
                    if (gravity != 0) {
                        currentToast.setGravity(gravity, xOffset, yOffset);
                    }

                    currentToast.setMargin(horizontalMargin, verticalMargin);
                }
                fixBadToken(currentToast);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If creation threw after the cancel, this may return null or a partly configured
            // toast. The show paths check for null.
            return currentToast;
        } else {
            try {
                t = Toast.makeText(context, "", duration);
                t.setText(text);
                // 设置 Toast 显示区域
                if (positionEnabled) {
                    if (gravity != 0) {
                        t.setGravity(gravity, xOffset, yOffset);
                    }

                    t.setMargin(horizontalMargin, verticalMargin);
                }
                fixBadToken(t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return t;
    }

    public static Toast makeViewToast(boolean isCancel, Context context, View view, int duration) {
        if (context == null) {
            context = BaseApplication.context;
        }

        // 统一判定扩展拦截器拦截事件
        if (!DEFAULT_INTERCEPTOR.isViewAllowed(view)) {
            return null;
        }

        if (context == null) {
            return null;
        }

        if (view == null) {
            return null;
        }

        Toast t = null;
        if (isCancel) {
            try {
                if (currentToast != null) {
                    currentToast.cancel();
                    currentToast = null;
                }
                currentToast = new Toast(context);
                currentToast.setView(view);
                currentToast.setDuration(duration);
                // 设置 Toast 显示区域
                if (positionEnabled) {
                    if (gravity != 0) {
                        currentToast.setGravity(gravity, xOffset, yOffset);
                    }

                    currentToast.setMargin(horizontalMargin, verticalMargin);
                }
                fixBadToken(currentToast);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return currentToast;
        } else {
            try {
                t = new Toast(context);
                t.setView(view);
                t.setDuration(duration);
                // 设置 Toast 显示区域
                if (positionEnabled) {
                    if (gravity != 0) {
                        t.setGravity(gravity, xOffset, yOffset);
                    }

                    t.setMargin(horizontalMargin, verticalMargin);
                }
                fixBadToken(t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return t;
    }

    /**
     * 创建并显示文本吐司，按配置决定是否投递到主线程
     *
     * @param isCancel 是否取消前一个 吐司
     * @param context  上下文
     * @param text     消息字符串
     * @param duration 显示时间
     */
    private static void showText(boolean isCancel, Context context, String text, int duration) {
        if (mainThreadEnabled) {
            // context may still be null here. makeTextToast resolves the application context when
            // the posted task runs.
            mainHandler.post(() -> {
                try {
                    Toast ts = makeTextToast(isCancel, context, text, duration);
                    if (ts != null) {
                        ts.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } else {
            try {
                Toast ts = makeTextToast(isCancel, context, text, duration);
                if (ts != null) {
                    ts.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 包装吐司内部 Handler
     *
     * @param toast 吐司
     */
    private static void fixBadToken(Toast toast) {
        // 修复 API 25 上 Toast 的 BadTokenException
        if (toast != null && android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.N_MR1) {
            try {
                // Reads the private fields mTN and mHandler. If either is missing or inaccessible,
                // the exception is ignored and the toast keeps its original handler.
                Field field = Toast.class.getDeclaredField("mTN");
                field.setAccessible(true);
                Object mTN = field.get(toast);
                field = field.getType().getDeclaredField("mHandler");
                field.setAccessible(true);
                Handler handler = (Handler) field.get(mTN);
                // The wrapper is constructed before set, so a failure there leaves the original
                // handler in place. The no-argument Handler constructor binds the wrapper to the
                // calling thread's Looper.
                field.set(mTN, new ToastHandlerWrapper(handler));
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * 包装吐司内部 Handler，吞掉分发消息时抛出的异常
     */
    private static final class ToastHandlerWrapper extends Handler {
        private final Handler wrappedHandler;

        ToastHandlerWrapper(Handler handler) {
            wrappedHandler = handler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Exceptions thrown while the wrapped handler processes a message are dropped
                // rather than propagated. The wrapped handler still does the actual work.
                wrappedHandler.dispatchMessage(msg);
            } catch (Exception e) {
                // ignore
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Direct calls that bypass dispatchMessage are forwarded without the exception guard.
            wrappedHandler.handleMessage(msg);
        }
    }

    /**************************************************************************************************************/
    // /////////////////////////////////////////// 提示消息拦截器 //////////////////////////////////////////////////
    /**************************************************************************************************************/
    public interface ToastInterceptor {
        /**
         * 是否允许显示 View 吐司
         *
         * @param toast 判定 View
         * @return true：显示；false：拦截不显示
         */
        boolean isViewAllowed(View toast);

        /**
         * 过滤吐司字符串
         *
         * @param text 显示字符
         * @return 过滤后消息
         */
        String filterText(String text);

        /**
         * 是否允许显示提示消息
         *
         * @param text 消息
         * @return true：显示；false：拦截不显示
         */
        boolean isTextAllowed(String text);
    }

}
