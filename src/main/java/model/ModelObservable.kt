/*
 * Holds one mutable flag telling whether something has finished.
 */
package model

data class ModelObservable (
    var isFinish: Boolean//是否完成
)
