package loadmore

// The load-more footer the address lists set on their adapters: BRVAH's own footer view.
typealias LoadMoreView = com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
