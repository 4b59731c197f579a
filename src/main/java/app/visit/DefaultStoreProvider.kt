/*
 * Supplies the shared ShopRepository.instance whenever a repository factory is invoked.
 */
package app.visit

import app.repository.ShopRepository

internal object DefaultStoreProvider : () -> ShopRepository {
    override fun invoke(): ShopRepository = ShopRepository.instance
}
