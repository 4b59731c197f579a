package imageresult

// The results of the app's image loads are Coil's.
typealias ImageResult = coil.request.ImageResult
typealias SuccessResult = coil.request.SuccessResult
typealias ErrorResult = coil.request.ErrorResult
