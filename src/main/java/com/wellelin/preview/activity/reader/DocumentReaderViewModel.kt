/*
 * Downloads a remote file through FileDownloadRepository and exposes it as LiveData for the reader
 * screen. downloadFile collects the repository flow in a view-model coroutine and posts each
 * emitted File to downloadedFile. On failure, handleNetworkError gets a block that switches the
 * state view to error.
 */
package com.wellelin.preview.activity.reader

import androidx.lifecycle.MutableLiveData
import com.wellelin.base.ktx.launchInViewModel
import com.wellelin.base.mvvm.viewmodel.BaseViewModel
import com.wellelin.base.utils.Logger
import com.wellelin.common.helper.handleNetworkError
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.catch

@HiltViewModel
class DocumentReaderViewModel @Inject constructor(
    private val mRepository: FileDownloadRepository
) : BaseViewModel() {

    //定义下载的文件对象
    val downloadedFile = MutableLiveData<File>()

    /**
     * 取消下载任务
     */
    fun cancelDownloadTask() {
        launchInViewModel { mRepository.cancelDownload() }
    }

    /**
     * 下载文件
     * @param downloadUrl 下载的url
     * @param fileDirection 文件下载到本地的目标目录
     */
    fun downloadFile(downloadUrl: String, fileDirection: String) {
        launchInViewModel {
            Logger.debug("dev===112233", "下载链接：$downloadUrl")
            // catch only handles exceptions from the repository flow upstream, not ones thrown
            // inside collect.
            mRepository.downloadFile(downloadUrl, fileDirection)
                .catch { e ->
                    handleNetworkError(e) {
                        changeStateView(error = true, exception = e)
                    }
                }
                .collect {
                    // postValue delivers the file to observers on the main thread whichever thread
                    // the flow emits on.
                    downloadedFile.postValue(it)
                }
        }
    }

}
