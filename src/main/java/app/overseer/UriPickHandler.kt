/*
 * Turns a picked Uri into a local file path off the main thread and passes that path to the
 * callback. The work runs in the view model's scope on the IO dispatcher, where a compressed copy
 * is tried first. The callback is then invoked on the main dispatcher.
 */
package app.overseer

import android.net.Uri
import androidx.core.net.toFile
import app.util.compressFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UriPickHandler(
    private val viewModel: StoreSituationViewModel,
    private val callback: (String) -> Unit
) : (Uri, Int?, Int?) -> Unit {
    override fun invoke(uri: Uri, width: Int?, height: Int?) {
        try {
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                val path = try {
                    val file = uri.toFile()
                    val newFile = file.compressFile()
                    // Report the compressed file, or the original one when compression gave nothing
                    newFile?.absolutePath ?: file.absolutePath
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    // toFile accepts only file-scheme Uris. If it or the compression throws, the
                    // raw Uri path is reported instead, or the full Uri text when the path is
                    // null.
                    uri.path ?: uri.toString()
                }
                withContext(Dispatchers.Main) {
                    callback(path)
                }
            }
        }catch (ex: Exception){
            ex.printStackTrace()
            callback(uri.toFile().absolutePath)
        }
    }
}
