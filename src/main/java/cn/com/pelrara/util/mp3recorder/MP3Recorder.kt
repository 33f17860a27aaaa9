package cn.com.pelrara.util.mp3recorder

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import de.sciss.jump3r.lowlevel.LameEncoder
import java.io.FileOutputStream

/**
 * Records mono 16-bit PCM from the microphone on a background thread and writes it to [path] as
 * MP3 (LAME, from jump3r). While paused the samples read are dropped, so pause and resume continue
 * the same file; stop ends the take and closes the file.
 */
class MP3Recorder(private val path: String?, private val sampleRate: Int) {

    @Volatile
    private var recording = false
    @Volatile
    private var paused = false
    private var thread: Thread? = null

    fun start() {
        if (recording) return
        recording = true
        paused = false
        thread = Thread { record() }.apply { start() }
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    /** Ends the take and waits until the file is complete; later calls do nothing. */
    fun stop() {
        recording = false
        thread?.join()
        thread = null
    }

    private fun record() {
        val minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        // About 100 ms of samples per read, so pausing takes effect quickly.
        val pcm = ByteArray(sampleRate / 10 * 2)
        val audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, pcm.size * 2))
        val encoder = LameEncoder(javax.sound.sampled.AudioFormat(sampleRate.toFloat(), 16, 1, true, false),
                32, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false)
        val mp3 = ByteArray(encoder.getMP3BufferSize())
        try {
            FileOutputStream(path).use { out ->
                audioRecord.startRecording()
                while (recording) {
                    val read = audioRecord.read(pcm, 0, pcm.size)
                    if (read > 0 && !paused) {
                        out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3))
                    }
                }
                audioRecord.stop()
                out.write(mp3, 0, encoder.encodeFinish(mp3))
            }
        } catch (e: Exception) {
            // Thrown on this thread (e.g. no microphone), it would end the app; the take is lost.
            e.printStackTrace()
        } finally {
            audioRecord.release()
            encoder.close()
        }
    }
}
