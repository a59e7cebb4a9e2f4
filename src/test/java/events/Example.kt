package events

import f3.ApiClient
import java.util.concurrent.CountDownLatch

/** Hands EventEmitter a client that prints each call it gets, and waits until all are printed. */
fun main() {
    val printed = CountDownLatch(4)
    val emitter = EventEmitter(object : ApiClient {
        override fun track(name: String, value: String) {
            println("track $name \"$value\"")
            printed.countDown()
        }

        override fun firstOpen() {
            println("firstOpen")
            printed.countDown()
        }
    })
    emitter.firstOpen()
    emitter.videoPlay("v1")
    emitter.complaint("spam", "v1")
    emitter.sessionTime(30.0)
    printed.await()
}
