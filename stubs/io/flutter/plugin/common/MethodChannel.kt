// Stand-in for the Flutter engine's method channels (the host engine, not rebuilt): the messenger
// keeps each channel's handler and takes the Dart side's calls.
package io.flutter.plugin.common

class MethodCall(val method: String)

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.handlers[name] = handler
    }
}

class BinaryMessenger {
    internal val handlers = HashMap<String, MethodChannel.MethodCallHandler?>()

    /** The Dart side's call: the handler's reply, or "notImplemented". */
    fun send(channel: String, method: String): Any? {
        var reply: Any? = "notImplemented"
        handlers[channel]?.onMethodCall(MethodCall(method), object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun notImplemented() {}
        })
        return reply
    }
}
