/*
 * Serves one TCP client at a time on a background thread that the constructor starts, passing each
 * received byte to the listener together with itself as the responder. The thread binds the server
 * socket once and accepts a client. It reads until an I/O error, closes that client, then accepts
 * again while shouldRun holds. Replies are queued on a single-thread executor and written to the
 * current client's stream.
 */
package it.norverix.getyourcashandroid.server

import android.util.Log
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.OutputStream
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.Executors

class TcpServer(val listenPort: Int, val listener: IServerListener): Runnable, ISendResponse {
    private val tag = "GYC-TcpServer"

    private var serverSocket : ServerSocket? = null
    private var socket : Socket? = null
    private var shouldRun = true

    private var dataInputStream: DataInputStream? = null;
    private var outputStream: OutputStream? = null;

    private val thread = Thread(this)
    private val writer = Executors.newSingleThreadExecutor()

    /**
     * Rejects ports outside 1 to 65535 before the thread starts. The thread and writer already
     * exist here because they are declared above this block.
     */
    init {
        if(listenPort < 1 || listenPort > 65535) {
            throw IllegalArgumentException("Port must be between 1 and 65535");
        }
        thread.priority = Thread.NORM_PRIORITY
        thread.start()
    }

    /**
     * Closing the server socket makes a blocked accept throw, and closing the client makes
     * readByte throw, so the loop can return to its shouldRun check.
     */
    fun stop() {
        shouldRun = false
        serverSocket?.close()
        serverSocket = null
        socket?.close()
    }

    override fun run() {
        while(shouldRun) {

            try {
                // Bound once; later rounds accept the next client on the same socket.
                if (serverSocket == null) serverSocket = ServerSocket(listenPort)
            } catch (e: java.io.IOException) {
                Log.d(tag, "failed to start server socket")
                e.printStackTrace()
                return
            }

            Log.d(tag, "waiting for connections...")

            try {
                socket = serverSocket?.accept()
            } catch (e: java.io.IOException) {
                Log.d(tag, "failed to accept")
                e.printStackTrace()
            }

            Log.d(tag, "client connected")

            try {
                dataInputStream = DataInputStream(BufferedInputStream(socket?.getInputStream()))
                outputStream = socket?.getOutputStream()
            } catch (e: java.io.IOException) {
                Log.d(tag, "failed to create streams")
                e.printStackTrace()
            }

            // Bytes are passed on one at a time, and framing is left to the listener. Any
            // IOException, including end of stream, ends this client and returns to accept.
            try {
                while (true) {
                    listener.onTcpServerDataReceived(dataInputStream!!.readByte(), this)
                }
            } catch (e: java.io.IOException) {
                e.printStackTrace()
                Log.d(tag, "server thread stopped")
                socket?.close()
            }
        }
    }

    override fun sendResponse(bytes: List<Byte>) {
        // One writer thread keeps the frames in the order they are sent (ACK before the answer).
        writer.execute {
            try{
                outputStream?.write(bytes.toByteArray())
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    interface IServerListener {
        fun onTcpServerDataReceived(data: Byte?, responder: ISendResponse)
    }
}
