/*
 * Maps an okio Path to its string form through toString.
 */
package app.image.mapper

import okio.Path
import app.image.request.Options

class PathStringMapper: Mapper<Path, String> {
    override fun map(data: Path, options: Options): String {
        return data.toString()
    }
}
