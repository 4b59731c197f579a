package app.image.mapper

import app.io.FilePath
import app.image.request.Options

class PathStringMapper: Mapper<FilePath, String> {
    /**
     * Passes the path on as its plain string form.
     */
    override fun map(data: FilePath, options: Options): String {
        return data.toString()
    }
}
