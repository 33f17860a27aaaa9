package cn.com.pelrara.util.mp3recorder

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import de.sciss.jump3r.mp3.BitStream
import de.sciss.jump3r.mp3.GainAnalysis
import de.sciss.jump3r.mp3.ID3Tag
import de.sciss.jump3r.mp3.Lame
import de.sciss.jump3r.mp3.LameGlobalFlags
import de.sciss.jump3r.mp3.MPEGMode
import de.sciss.jump3r.mp3.Presets
import de.sciss.jump3r.mp3.Quantize
import de.sciss.jump3r.mp3.QuantizePVT
import de.sciss.jump3r.mp3.Reservoir
import de.sciss.jump3r.mp3.Takehiro
import de.sciss.jump3r.mp3.VBRTag
import de.sciss.jump3r.mp3.Version
import de.sciss.jump3r.mpg.MPGLib
import java.io.FileOutputStream

/**
 * Records mono 16-bit PCM from the microphone on a background thread and writes it to [path] as
 * MP3 (LAME, from jump3r's own encoder classes: its LameEncoder needs javax.sound, absent on
 * Android). While paused the samples read are dropped, so pause and resume continue the same
 * file; stop ends the take and closes the file.
 */
class MP3Recorder(private val path: String?, private val sampleRate: Int) {

    @Volatile
    private var recording = false
    @Volatile
    private var paused = false
    private var thread: Thread? = null

    fun start() {
        // A second start while recording is ignored, so only one thread writes the file.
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
        // The loop sees the flag after its current read, encodes nothing more, then flushes and
        // closes the file; join waits for all of that.
        recording = false
        thread?.join()
        thread = null
    }

    /** Wires LAME's modules (as jump3r's LameEncoder does) and sets up mono CBR 32 kbps. */
    private fun initLame(lame: Lame): LameGlobalFlags {
        val bs = BitStream(); val ver = Version(); val vbr = VBRTag(); val id3 = ID3Tag(); val ga = GainAnalysis()
        val qupvt = QuantizePVT(); val qu = Quantize(); val rv = Reservoir(); val tak = Takehiro(); val p = Presets()
        val mpg = MPGLib()
        lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg)
        bs.setModules(ga, mpg, ver, vbr)
        id3.setModules(bs, ver)
        p.setModules(lame)
        qu.setModules(bs, rv, qupvt, tak)
        qupvt.setModules(tak, rv, lame.enc.psy)
        rv.setModules(bs)
        tak.setModules(qupvt)
        vbr.setModules(lame, bs, ver)
        val gfp = lame.lame_init()
        gfp.num_channels = 1
        gfp.in_samplerate = sampleRate
        gfp.mode = MPEGMode.MONO
        gfp.brate = 32
        gfp.quality = 5
        // No VBR header frame and no ID3 tag are written, so the file is only MPEG frames.
        gfp.bWriteVbrTag = false
        gfp.write_id3tag_automatic = false
        lame.lame_init_params(gfp)
        return gfp
    }

    private fun record() {
        val minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        // About 100 ms of samples per read, so pausing takes effect quickly.
        val pcm = ShortArray(sampleRate / 10)
        val samples = IntArray(pcm.size)
        val audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, pcm.size * 4))
        val lame = Lame()
        val gfp = initLame(lame)
        // LAME's advice for the output buffer: 1.25 x samples + 7200 bytes.
        val mp3 = ByteArray(pcm.size * 5 / 4 + 7200)
        try {
            FileOutputStream(path).use { out ->
                audioRecord.startRecording()
                while (recording) {
                    val read = audioRecord.read(pcm, 0, pcm.size)
                    // Samples read while paused are dropped rather than encoded, so the file has
                    // no gap for the pause.
                    if (read > 0 && !paused) {
                        // LAME takes 32-bit samples; mono passes the same channel as left and right.
                        for (i in 0 until read) samples[i] = pcm[i].toInt() shl 16
                        // Writes the bytes LAME has ready, which can be none while it fills a
                        // frame.
                        out.write(mp3, 0, lame.lame_encode_buffer_int(gfp, samples, samples, read, mp3, 0, mp3.size))
                    }
                }
                audioRecord.stop()
                // Flushing after the microphone stops writes the samples LAME still holds, so the
                // last partial frame is kept.
                out.write(mp3, 0, lame.lame_encode_flush(gfp, mp3, 0, mp3.size))
            }
        } catch (e: Exception) {
            // Thrown on this thread (e.g. no microphone), it would end the app; the take is lost.
            e.printStackTrace()
        } finally {
            // Runs on every exit from the try, so the microphone and encoder are released even
            // when the file cannot be opened.
            audioRecord.release()
            lame.lame_close(gfp)
        }
    }
}
