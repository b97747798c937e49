/*
 * Cuts an MP3 by copying whole MPEG layer III frames. cut checks the range, reads the source fully
 * into memory, and writeFrames walks the bytes frame by frame, adding up each frame's duration to
 * choose which frames to copy. Nothing is re-encoded, so the result starts and ends on frame
 * boundaries rather than at the exact milliseconds. The outcome goes back to the view as onCutDone
 * with the new path or as a message.
 */
package com.milera.audiocutter.home.presenter;

import com.milera.audiocutter.R;
import com.milera.audiocutter.common.base.BasePresenter;
import com.milera.audiocutter.common.constant.CommonConstant;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import javax.inject.Inject;

public class HomePresenter extends BasePresenter<HomeContract.View> implements HomeContract.Presenter {

    /**
     * Bitrates of MPEG audio layer III in kbit/s by header index: MPEG-1, then MPEG-2 and 2.5.
     */
    private static final int[][] BITRATES = {
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};

    /**
     * Sample rates of MPEG-1 in Hz by header index; MPEG-2 halves them and MPEG-2.5 quarters them.
     */
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    @Inject
    public HomePresenter(HomeContract.View view) {
        super(view);
    }

    @Override
    public void cut(String source, int startMs, int endMs) {
        // Empty and reversed ranges are rejected before the disk is touched, so no folder or file
        // is made for them.
        if (endMs <= startMs) {
            mView.showMessage(R.string.cut_invalid);
            return;
        }
        File src = new File(source);
        String name = src.getName();
        // The suffix is dropped so that it is added back only once: song.mp3 cut from 27 to 104 ms
        // becomes song_27_104.mp3.
        if (name.endsWith(CommonConstant.RING_FORMAT)) {
            name = name.substring(0, name.length() - CommonConstant.RING_FORMAT.length());
        }
        File folder = new File(CommonConstant.RING_FOLDER);
        File ring = new File(folder, name + "_" + startMs + "_" + endMs + CommonConstant.RING_FORMAT);
        // The whole source goes into one array sized from the file's length.
        byte[] data = new byte[(int) src.length()];
        try (RandomAccessFile in = new RandomAccessFile(src, "r")) {
            in.readFully(data);
            // The target folder is created only after the source has been read.
            folder.mkdirs();
            try (OutputStream out = new FileOutputStream(ring)) {
                writeFrames(data, startMs, endMs, out);
            }
        } catch (IOException e) {
            Logger.e(e, "cut " + source);
            mView.showMessage(R.string.cut_failed);
            return;
        }
        // Reached only when both reading and writing succeeded.
        mView.onCutDone(ring.getPath());
    }

    /**
     * Writes the whole layer III frames of data that begin at or after startMs and before endMs.
     * A leading ID3v2 tag is skipped; a byte that starts no valid frame header is passed over.
     */
    private static void writeFrames(byte[] data, int startMs, int endMs, OutputStream out) throws IOException {
        int pos = 0;
        // Worked: size bytes 0, 0, 0, 4 with no footer flag give pos = 10 + 4 = 14, so the walk
        // starts right after the tag.
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // The tag size is syncsafe (7 bits a byte) and leaves out the header and the footer.
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | data[9] & 0x7f)
                    + ((data[5] & 0x10) != 0 ? 10 : 0);
        }
        double timeMs = 0;
        // The walk ends once the next frame would start at or after endMs, so a frame that starts
        // before endMs is written whole even if it runs past it.
        while (pos + 4 <= data.length && timeMs < endMs) {
            int header = (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16
                    | (data[pos + 2] & 0xff) << 8 | data[pos + 3] & 0xff;
            // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5, 1: reserved.
            int version = header >>> 19 & 3;
            int bitrateIndex = header >>> 12 & 15;
            int rateIndex = header >>> 10 & 3;
            // Only a frame sync, a defined version, layer III, a usable bitrate and a known sample
            // rate are accepted; anything else moves on by a single byte to find the next sync.
            if ((header & 0xffe00000) != 0xffe00000 || version == 1 || (header >>> 17 & 3) != 1
                    || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                pos++;
                continue;
            }
            int sampleRate = SAMPLE_RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            int samples = version == 3 ? 1152 : 576;
            // Worked: MPEG-1 at 128 kbit/s and 44100 Hz gives 1152 / 8 * 128 * 1000 / 44100 = 417
            // bytes, or 418 with the padding bit.
            int length = samples / 8 * BITRATES[version == 3 ? 0 : 1][bitrateIndex] * 1000 / sampleRate
                    + (header >>> 9 & 1);
            // A truncated last frame ends the walk instead of being copied.
            if (pos + length > data.length) {
                break;
            }
            // A frame is copied only if its start time is at or after startMs, so a frame that
            // began just before the start is left out.
            if (timeMs >= startMs) {
                out.write(data, pos, length);
            }
            // Kept as a double so each 26.12 ms frame keeps its fraction and the running time does
            // not drift.
            timeMs += samples * 1000.0 / sampleRate;
            pos += length;
        }
    }
}
