/*
 * Downloads an APK over Retrofit, saves it as update.apk in the app's external Downloads directory
 * and opens the package installer. The OkHttp client carries a network interceptor that reports
 * body progress back to this object's onProgress, which updates the ProgressDialog on the main
 * thread. downloadWithProgress creates and shows that dialog before calling downloadApk, and the
 * progress and failure paths read it. Both entry points return early when install permission first
 * has to be granted in system settings.
 */
package com.minevik.hosekeeper.download

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.Log
import androidx.core.content.FileProvider
import com.minevik.hosekeeper.api.RetrofitApiService
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import com.minevik.hosekeeper.progress.ProgressInterceptor
import com.minevik.hosekeeper.progress.ProgressListener
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.minevik.hosekeeper.utils.ToastUtils
import com.minevik.hosekeeper.dialog.ProgressDialog

class DownloadManager : ProgressListener {
    /**
     * Assigned only in downloadWithProgress; onProgress and the failure branches of downloadApk
     * read it, so it must be assigned before they run.
     */
    private lateinit var progressDialog: ProgressDialog
    private val apiService: RetrofitApiService

    init {
        // Passing this as the listener routes every response through the client into onProgress.
        val progressInterceptor =
            ProgressInterceptor(this)
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
        builder.connectTimeout(60, TimeUnit.SECONDS)
        builder.readTimeout(100, TimeUnit.SECONDS)
        builder.writeTimeout(60, TimeUnit.SECONDS)
        // Keeps up to 32 idle connections, each for at most 5 seconds.
        builder.connectionPool(ConnectionPool(32, 5, TimeUnit.SECONDS))
        builder.addNetworkInterceptor(progressInterceptor)
        val retrofit = Retrofit.Builder()
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl("https://service.example/api/").build()
        apiService = retrofit.create(RetrofitApiService::class.java)
    }


    override fun onProgress(progress: Long, contentLength: Long, done: Boolean) {
        GlobalScope.launch(Dispatchers.Main) {
            progressDialog.setProgress(
                (progress * 100 / contentLength).toInt()

            )
            if (done) progressDialog.dismiss()
        }

    }

    /**
     * Returns true only when the settings screen was opened and the caller must stop. It returns
     * false when installs are already allowed, or below Android O.
     */
    fun requestInstallPermission(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val canAccess = context.packageManager.canRequestPackageInstalls()
            if (!canAccess) {
                val selfPackageUri = Uri.parse("package:${context.packageName}")
                context.startActivity(
                    Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        selfPackageUri
                    )
                )
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    fun downloadWithProgress(context: Context, url: String) {
        if (requestInstallPermission(context)) return

        progressDialog = ProgressDialog(context)
        progressDialog.show()
        downloadApk(context, url)
    }

    fun downloadApk(context: Context, url: String) {
        // Checked again because downloadApk can also be called without going through
        // downloadWithProgress.
        if (requestInstallPermission(context)) return

        // With no dispatcher given, the request and the file writes run on the default dispatcher,
        // off the main thread.
        GlobalScope.launch {
            val input: InputStream
            val contentLength: Long
            try {
                // A failed request dismisses the dialog, shows a toast on the main thread and ends
                // the coroutine before any file is touched.
                val result = apiService.download(url)
                input = result.byteStream()
                contentLength = result.contentLength()
            } catch (e: Exception) {
                e.printStackTrace()

                GlobalScope.launch(Dispatchers.Main) {
                    progressDialog.dismiss()
                    ToastUtils.show(context, "下载链接已失效")
                }

                return@launch
            }
            //保存到本地目录

            val filePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath+"/update.apk"
            val file = File(filePath)
            // Removing the previous file means each download starts from an empty update.apk.
            if (file.exists()) file.delete()
            if (!file.exists()) {
                try {
                    file.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(file)
                var total = 0
                var progress = 0
                val buffer = ByteArray(1024)
                var len = input.read(buffer)
                // Copies 1024-byte chunks until read returns -1 at the end of the stream.
                while (len != -1) {
                    fos.write(buffer, 0, len)
                    total += len
                    // This percentage is only logged; the dialog is driven by the interceptor. For
                    // example, 3000 of 10000 bytes gives 30.
                    val newProgress = (total * 100 / contentLength).toInt()
                    // Logging happens only when the whole percent rises, so at most once per
                    // percent.
                    if (newProgress > progress) {
                        progress = ((total / contentLength.toFloat()) * 100).toInt()
                        Log.d("download", "progress==="+progress+"="+total+"=="+contentLength)
                    }

                    len = input.read(buffer)
                }
                // Reached only after the whole body has been written.
                installApk(context, file)
            } catch (e: Exception) {
                e.printStackTrace()
                // A write failure only dismisses the dialog, with no toast.
                GlobalScope.launch(Dispatchers.Main) { progressDialog.dismiss() }
            } finally {
                input.close()
                fos?.close()
            }
        }
    }

    /**
     * Opens the saved file in the system installer.
     */
    private fun installApk(context: Context, file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK lets the installer start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        var uri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(
                context,
                "com.minevik.manager315.fileprovider", file
            )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            uri = Uri.fromFile(file)
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        context.startActivity(intent)
    }

}
