package app.overseer

import ai.c1_2
import ai.h_2
import android.net.Uri
import androidx.core.net.toFile
import app.util.compressFile

class UriPickHandler(
    private val viewModel: StoreSituationViewModel,
    private val callback: (String) -> Unit
) : (Uri, Int?, Int?) -> Unit {
    override fun invoke(uri: Uri, width: Int?, height: Int?) {
        try {
            h_2.d(
                viewModel.scope(),
                c1_2.b()
            ) {
                // toFile accepts only file-scheme URIs and throws for any other scheme, such as
                // content URIs.
                val file = uri.toFile()
                val newFile = compressFile(file)
                // Report the compressed file, or the original one when compression gave nothing
                h_2.g(c1_2.c()) {
                    callback(newFile?.absolutePath ?: file.absolutePath)
                }
            }
        }catch (ex: Exception){
            // Any exception that reaches this catch falls back to reporting the uncompressed path.
            ex.printStackTrace()
            callback(uri.toFile().absolutePath)
        }
    }
}
