package f3

/** The app's API client. The app hands its own in; EventEmitter calls these from the IO pool. */
interface ApiClient {
    fun track(name: String, value: String)

    fun firstOpen()
}
