/*
 * Returns PromotionRepository.getInstance() whenever invoked as a repository factory.
 */
package com.valtaza.agent.viewmodel

import repository.PromotionRepository

internal class RepositoryFactory: () -> PromotionRepository {
    override fun invoke(): PromotionRepository = PromotionRepository.getInstance()
}
