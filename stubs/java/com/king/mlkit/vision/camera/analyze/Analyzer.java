// Stand-in for the MLKit camera-scan library (com.king.mlkit.vision, not served by the registry): only
// the members the app calls. It opens no camera: no frame is analysed and no code is found.
package com.king.mlkit.vision.camera.analyze;

/** Turns camera frames into results of type T. */
public interface Analyzer<T> {
}
