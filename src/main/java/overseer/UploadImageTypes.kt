package overseer

/**
 * The upload types of the supervision photo screen, as MileMexTakeSituationViewModel sends them:
 * 10 the common photos and their noodles, 11 the vivify block (item 5), 13 the co-visit vivify
 * block.
 */
object UploadImageTypes {
    const val UPLOAD_IMG_AI_VISIT_SKORT = 10
    const val UPLOAD_IMG_AI_VISIT = 11
    const val UPLOAD_IMG_AI_CO_VISIT = 13
}
