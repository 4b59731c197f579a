package loadmore

// The load-more footer the address lists set on their adapters: the app's list footer.
typealias LoadMoreView = app.math.LoadMoreFooterView
