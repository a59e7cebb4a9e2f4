package events

import f3.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EventEmitter(private val apiClient: ApiClient) {
    /**
     * Each call runs on its own coroutine in one lane of the IO pool, so events reach the client one
     * at a time, in the order they were sent. A like sent just before an unlike is tracked first.
     */
    private val scope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))

    fun videoLike(videoId: String) {
        scope.launch {
            // This scope has a plain Job, so one uncaught failure in a child would cancel it and
            // make every later launch a no-op. Every body must keep catching.
            try {
                apiClient.track("video.like", videoId)
            } catch (_: Exception) {
                // failures are ignored
            }
        }
    }

    fun videoUnlike(videoId: String) {
        scope.launch {
            try {
                apiClient.track("video.unlike", videoId)
            } catch (_: Exception) {
                // failures are ignored
            }
        }
    }

    fun videoDislike(videoId: String) {
        scope.launch {
            try {
                apiClient.track("video.dislike", videoId)
            } catch (_: Exception) {
                // failures are ignored
            }
        }
    }

    fun videoFull(videoId: String) {
        scope.launch {
            try {
                apiClient.track("video.full", videoId)
            } catch (_: Exception) {
                // failures are ignored
            }
        }
    }

    fun videoError(videoId: String) {
        scope.launch {
            try {
                apiClient.track("video.error", videoId)
            } catch (_: Exception) {
                // failures are ignored
            }
        }
    }

    fun videoShare(videoId: String) {
        scope.launch {
            try {
                apiClient.track("video.share", videoId)
            } catch (_: Exception) {
                // failures are ignored
            }
        }
    }

    fun videoPlay(videoId: String) {
        scope.launch {
            try {
                apiClient.track("video.play", videoId)
            } catch (_: Exception) {
                // failures are ignored
            }
        }
    }

    fun adOpen(adUnit: String) {
        scope.launch {
            try {
                apiClient.track("ad.open", adUnit)
            } catch (_: Exception) {
                // failures are ignored
            }
        }
    }

    fun complaint(value: String, videoId: String) {
        scope.launch {
            try {
                // The event name comes from the caller, so "spam" is sent as "claim.spam".
                apiClient.track("claim.$value", videoId)
            } catch (_: Exception) {
                // failures are ignored
            }
        }
    }

    fun sessionTime(seconds: Double) {
        scope.launch {
            try {
                // This uses Double.toString, so 30 seconds is sent as "30.0".
                apiClient.track("session.time", seconds.toString())
            } catch (_: Exception) {
                // failures are ignored
            }
        }
    }

    fun sessionReturn(count: Int) {
        scope.launch {
            try {
                apiClient.track("session.return", count.toString())
            } catch (_: Exception) {
                // failures are ignored
            }
        }
    }

    fun sessionOpen() {
        scope.launch {
            try {
                apiClient.track("session.open", "")
            } catch (_: Exception) {
                // failures are ignored
            }
        }
    }

    fun firstOpen() {
        scope.launch {
            try {
                // First open goes through its own client call, not track.
                apiClient.firstOpen()
            } catch (_: Exception) {
                // failures are ignored
            }
        }
    }
}
