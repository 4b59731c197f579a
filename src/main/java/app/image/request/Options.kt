package app.image.request

// The image requests of the app's loader are Coil's.
typealias Options = coil.request.Options
