/*
 * Tests EventEmitter by handing it a RecordingClient, which queues each call it receives as a
 * string; each test drains the queue with next and compares the result with the expected list,
 * order included. The beforeTrack hook lets a test make a chosen event throw or stall.
 */
package events

import f3.ApiClient
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.test.Test
import kotlin.test.assertEquals

/** Records each call it gets, after running [beforeTrack] with the event name. */
class RecordingClient(private val beforeTrack: (String) -> Unit = {}) : ApiClient {
    // The queue is a blocking one because the calls may arrive on a thread other than the test's.
    private val calls = LinkedBlockingQueue<String>()

    override fun track(name: String, value: String) {
        beforeTrack(name)
        calls.add("$name $value")
    }

    override fun firstOpen() {
        calls.add("firstOpen")
    }

    // poll gives null after five seconds, so a call that never arrives shows up as null and fails
    // the comparison instead of hanging the test.
    fun next(count: Int) = List(count) { calls.poll(5, TimeUnit.SECONDS) }
}

class EventEmitterTest {
    @Test
    fun tracksEachEventUnderItsName() {
        val client = RecordingClient()
        val emitter = EventEmitter(client)
        emitter.videoLike("v1")
        emitter.videoUnlike("v2")
        emitter.videoDislike("v3")
        emitter.videoFull("v4")
        emitter.videoError("v5")
        emitter.videoShare("v6")
        emitter.videoPlay("v7")
        emitter.adOpen("unit1")
        emitter.complaint("spam", "v8")
        emitter.sessionTime(30.0)
        emitter.sessionReturn(3)
        emitter.sessionOpen()
        val expected = listOf(
            "video.like v1", "video.unlike v2", "video.dislike v3", "video.full v4", "video.error v5",
            "video.share v6", "video.play v7", "ad.open unit1", "claim.spam v8", "session.time 30.0",
            "session.return 3", "session.open ",
        )
        assertEquals(expected, client.next(expected.size))
    }

    @Test
    fun firstOpenUsesItsOwnCall() {
        val client = RecordingClient()
        EventEmitter(client).firstOpen()
        assertEquals(listOf("firstOpen"), client.next(1))
    }

    @Test
    fun failingCallIsIgnoredAndLaterEventsArrive() {
        // The throw happens before the call is recorded, so only the unlike should arrive, and the
        // later event must still get through.
        val client = RecordingClient { if (it == "video.like") throw IllegalStateException("offline") }
        val emitter = EventEmitter(client)
        emitter.videoLike("v1")
        emitter.videoUnlike("v1")
        assertEquals(listOf("video.unlike v1"), client.next(1))
    }

    @Test
    fun eventsArriveInTheOrderSent() {
        // Stalling the first call checks that the second call is not delivered ahead of it.
        val client = RecordingClient { if (it == "video.like") Thread.sleep(200) }
        val emitter = EventEmitter(client)
        emitter.videoLike("v1")
        emitter.videoUnlike("v1")
        assertEquals(listOf("video.like v1", "video.unlike v1"), client.next(2))
    }
}
