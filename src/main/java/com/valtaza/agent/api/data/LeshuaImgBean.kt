/*
 * Pairs an image url and type with nullable ocr and error beans.
 */
package com.valtaza.agent.api.data

data class LeshuaImgBean(
     var  imgUrl:String?,
     var  type:String?,
     var  ocr:ocrBean?,
     var  error:errorBean?,
)
