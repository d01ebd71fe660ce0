/*
 * Packages MediaCodec encoder output into FLV audio and video tags and hands them to a
 * BidirectRtmpSocket. addTrack registers formats and returns fixed handles: 100 for video, 101 for
 * AAC audio and 102 for anything else. Callers pass these handles back to writeSampleData, which
 * sends 100 to the inner SrsFlv video path and every other value to its audio path. For
 * H.264/H.265 a throwaway MP4 file is opened first; the first video sample is muxed into it so the
 * decoder configuration record can be read back and sent as the video sequence header. Tag
 * timestamps are shaped by the epoch from setEpoch and the static offset from setFPS.
 */
package com.baidu.cloud.mediaprocess.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Environment;
import android.util.Log;

import com.baidu.cloud.rtmpsocket.BidirectRtmpSocket;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Muxes audio/video samples into FLV tags and sends them over RTMP.
 */
public class FlvMuxer {
    /**
     * Milliseconds added to every audio and video pts; it is static, so all FlvMuxer instances
     * share it and the last setFPS call on any of them wins, with 0 until then.
     */
    private static int ptsOffset = 0;

    private BidirectRtmpSocket rtmpSocket = null;

    private SrsFlv srsFlv;

    /**
     * Base in System.nanoTime units: writeVideoSample subtracts it from the current nanoTime to
     * get a wall-clock dts in milliseconds.
     */
    private long epoch = 0;

    /**
     * Last video dts sent, in ms, used to keep video dts strictly increasing.
     */
    private long lastVideoTs = 0;

    private int fps = 0;

    /**
     * constructor.
     *
     * @param socket the rtmp socket to connect RTMP server.
     */
    public FlvMuxer(BidirectRtmpSocket socket) {
        if (socket == null) {
            throw new IllegalArgumentException("rtmpSocket is null.");
        }

        rtmpSocket = socket;

        srsFlv = new SrsFlv();
    }

    /**
     * add the audio/video stream track
     *
     * @param format the detail audio/video stream
     */
    public int addTrack(MediaFormat format) {
        int track = -1;
        if (format.getString(MediaFormat.KEY_MIME).equals("video/avc") ||
                format.getString(MediaFormat.KEY_MIME).equals("video/hevc")) {
            // The probe is set up only while no decoder config record is held; writeVideoSample
            // sets the record back to null after sending it, so a later video addTrack sets up a
            // fresh probe.
            if (decoderConfigRecord == null) {

                // Fixed path, so any existing file of that name is deleted first, and
                // writeVideoSample deletes it again after probing.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "csd_probe.mp4";

                probeFile = new File(path);
                if (probeFile.exists()) {
                    probeFile.delete();
                }

                try {
                    probeFile.createNewFile();

                    mp4Muxer = new MediaMuxer(probeFile.getAbsolutePath(),
                            MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                } catch (IOException e) {
                    // With no probe muxer, no video sequence header is ever sent; only this log
                    // points at the storage permission.
                    mp4Muxer = null;

                    Log.e("FlvMuxer", "Create CSDParser failed! Please enable writing sdcard permission!");
                }

                if (mp4Muxer != null) {
                    mp4VideoTrack = mp4Muxer.addTrack(format);
                    // Started here so writeVideoSample can write the first video sample straight
                    // into it.
                    mp4Muxer.start();
                }
            }

            srsFlv.setVideoTrack(format);
            // 100 is the value writeSampleData checks to pick the video path.
            track = 100;
        } else if (format.getString(MediaFormat.KEY_MIME).equals("audio/mp4a-latm")) {
            srsFlv.setAudioTrack(format);
            track = 101;
        } else {
            // Unrecognised MIME types still get a handle, but no SrsFlv track is configured for
            // them.
            track = 102;
        }

        return track;
    }

    /**
     * get the bindwidth of uploading.
     *
     * @return bindwidth(KB/s)
     */
    public double getUploadBindwidthInKBps() {
        return (rtmpSocket == null) ? 0 : rtmpSocket.getCurrentBandwidthKBps();
    }

    /**
     * get the fps of uploading.
     *
     * @return fps
     */
    public double getUploadFps() {
        return (rtmpSocket == null) ? 0 : rtmpSocket.getSendFPS();
    }

    /**
     * set the epoch of timestamp
     *
     * @param epoch
     */
    public void setEpoch(long epoch) {
        this.epoch = epoch;
    }

    /**
     * set the fps
     *
     * @param fps
     */
    public void setFPS(int fps) {
        this.fps = fps;
        // Two frame intervals in whole ms plus one, e.g. fps 25 gives 2000/25 + 1 = 81 ms; integer
        // division makes any fps above 2000 give 1, and fps 0 throws ArithmeticException.
        ptsOffset = 1000 * 2 / fps + 1;
    }

    /**
     * set rtmp socket.
     *
     * @param socket the rtmp socket.
     */
    public void setRtmpSocket(BidirectRtmpSocket socket) {
        this.rtmpSocket = socket;
    }

    /**
     * Write an audio or video sample to the RTMP stream.
     */
    public void writeSampleData(int trackIndex, ByteBuffer byteBuf,
                                MediaCodec.BufferInfo bufInfo) throws Exception {

        // Only logged; the sample is still written as given.
        if (bufInfo.offset > 0) {
            Log.w("FlvMuxer", String.format("encoded frame %dB, offset=%d pts=%dms",
                    bufInfo.size, bufInfo.offset, bufInfo.presentationTimeUs / 1000));
        }

        // Any index other than 100, including 102, goes to the audio path.
        if (100 == trackIndex) {
            srsFlv.writeVideoSample(byteBuf, bufInfo);
        } else {
            srsFlv.writeAudioSample(byteBuf, bufInfo);
        }
    }

    /**
     * Probe muxer, non-null only between a video addTrack that opened it and the first video
     * sample.
     */
    private MediaMuxer mp4Muxer = null;

    private File probeFile = null;
    private int mp4VideoTrack = -1;
    /**
     * Decoder config record read back from the probe file; reset to null once the sequence header
     * has been sent.
     */
    private byte[] decoderConfigRecord = null;

    /**
     * Builds FLV tag bodies: audio tags are assembled here byte by byte, while video samples are
     * split into Annex B NAL units and handed to the codec-specific VideoStreamRemuxer chosen in
     * setVideoTrack.
     */
    class SrsFlv {
        private VideoStreamRemuxer streamRemuxer;

        private int achannel;
        private int asample_rate;

        /**
         * Set once an AudioSpecificConfig exists, either taken from csd-0 or generated on the
         * first audio sample.
         */
        boolean hasAudioConfig = false;

        private SrsUtils utils = new SrsUtils();

        private byte[] audioConfig = null;
        /**
         * False until the AAC sequence header has been sent; it decides whether the next audio
         * sample becomes a header (packet type 0) or raw data (type 1).
         */
        private boolean aac_specific_config_got = false;

        public SrsFlv() {
        }

        /**
         * Synchronized on the SrsFlv instance, so at most one tag is handed to the socket at a
         * time; tags are dropped without notice while the socket is null or disconnected.
         */
        private synchronized void sendFlvTag(int type, int dts, SrsUtils.SrsFlvFrameBytes frame) {
            if (rtmpSocket != null && rtmpSocket.isConnected()) {
                rtmpSocket.sendRtmpPacket  (frame.frame.array(), frame.size, dts, type);
            }
        }

        public void setAudioTrack(MediaFormat format) {
            achannel = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            asample_rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);

            ByteBuffer bb = format.getByteBuffer("csd-0");
            // When csd-0 is present and non-empty it is reused as-is instead of generating a
            // config.
            if (bb != null && (bb.remaining() > 0)) {
                audioConfig = bb.array();
                hasAudioConfig = true;
            }

        }

        /**
         * Any other video MIME type leaves streamRemuxer unset.
         */
        public void setVideoTrack(MediaFormat format) {
            if (format.getString(MediaFormat.KEY_MIME).equals("video/avc")) {
                streamRemuxer = new H264StreamRemuxer();
            } else if (format.getString(MediaFormat.KEY_MIME).equals("video/hevc")) {
                streamRemuxer = new H265StreamRemuxer();
            }
        }

        public void writeAudioSample(final ByteBuffer bb, MediaCodec.BufferInfo bi) {
            // Audio dts equals pts: the sample time in ms plus ptsOffset.
            int pts = (int) (bi.presentationTimeUs / 1000) + ptsOffset;
            int dts = pts;

            long nowNs = System.nanoTime();

            byte[] frame;
            // 0 = AAC sequence header, 1 = AAC raw
            byte aac_packet_type = (byte) (aac_specific_config_got ? 1 : 0);
            if (!aac_specific_config_got) {
                // The header tag is 4 bytes: audio header, packet type 0, then the 2-byte config;
                // the sample passed in on this call is not read.
                frame = new byte[4];

                // AudioSpecificConfig
                // audioObjectType; 5 bslbf, 2 = AAC LC
                byte audioObjectType = 2;

                // samplingFrequencyIndex; 4 bslbf
                byte samplingFrequencyIndex = 0x04;

                // Only 48000, 22050, 16000 and 11025 Hz are mapped; every other rate is signalled
                // with index 4.
                if (asample_rate == 48000) {
                    samplingFrequencyIndex = 0x03;
                } else if (asample_rate == 22050) {
                    samplingFrequencyIndex = 0x07;
                } else if (asample_rate == 16000) {
                    samplingFrequencyIndex = 0x08;
                } else if (asample_rate == 11025) {
                    samplingFrequencyIndex = 0x0a;
                }

                // channelConfiguration; 4 bslbf
                byte channelConfiguration = 2;
                if (achannel == 1) {
                    channelConfiguration = 1;
                }

                // AudioSpecificConfig(); 16 bslbf
                byte[] audioSpecificConfig = new byte[2];

                if (!hasAudioConfig) {
                    // Example for 44100 Hz stereo: index 4 and 2 channels give byte0 = 0x10 | 0x02
                    // = 0x12 and byte1 = 0x00 | 0x10 = 0x10.
                    audioSpecificConfig[0] = (byte) (((audioObjectType << 3) & 0xF8) | ((samplingFrequencyIndex >> 1) & 0x07));
                    audioSpecificConfig[1] = (byte) (((samplingFrequencyIndex << 7) & 0x80) | ((channelConfiguration << 3) & 0x78));

                    audioConfig = audioSpecificConfig;
                    hasAudioConfig = true;
                } else {
                    // A config from csd-0 is copied into the frame from index 2 with its own
                    // length.
                    audioSpecificConfig = audioConfig;
                }


                System.arraycopy(audioSpecificConfig, 0, frame, 2, audioSpecificConfig.length);


                aac_specific_config_got = true;
            } else {
                // Raw AAC: two header bytes, then bi.size bytes read from bb's current position,
                // which advances bb.
                frame = new byte[bi.size + 2];

                bb.get(frame, 2, frame.length - 2);
            }

            byte sound_format = 10; // AAC
            byte sound_type = 0; // 0 = Mono sound, 1 = Stereo sound
            if (achannel == 2) {
                sound_type = 1;
            }
            byte sound_size = 1; // 1 = 16-bit samples
            // 48000 and 16000 Hz also keep value 3, as only 22050 and 11025 are remapped below.
            byte sound_rate = 3; // 44100, 22050, 11025

            if (asample_rate == 22050) {
                sound_rate = 2;
            } else if (asample_rate == 11025) {
                sound_rate = 1;
            }

            // for audio frame, there is 1 or 2 bytes header:
            //      1bytes, SoundFormat|SoundRate|SoundSize|SoundType
            //      1bytes, AACPacketType for SoundFormat == 10, 0 is sequence header.
            byte audio_header = (byte) (sound_type & 0x01);
            // Example: stereo 44100 gives 0x01 | 0x02 | 0x0c | 0xa0 = 0xAF.
            audio_header |= (sound_size << 1) & 0x02;
            audio_header |= (sound_rate << 2) & 0x0c;
            audio_header |= (sound_format << 4) & 0xf0;


            frame[0] = audio_header;
            frame[1] = aac_packet_type;

            SrsUtils.SrsFlvFrameBytes tag = new SrsUtils.SrsFlvFrameBytes();
            tag.frame = ByteBuffer.wrap(frame);
            tag.size = frame.length;

            // 8 = FLV audio tag
            sendFlvTag(8,
                    dts, tag);
        }

        public void writeVideoSample(final ByteBuffer bb, MediaCodec.BufferInfo bi
        ) throws Exception {
            long nowNs = System.nanoTime();
            int pts = (int) (bi.presentationTimeUs / 1000) + ptsOffset;
            int dts = (int) ((nowNs - epoch) / 1000000);
            // If the wall clock is ahead of the offset pts, dts falls back to the raw pts without
            // the offset, e.g. raw 500 with offset 81 gives pts 581; a wall-clock dts of 600
            // becomes 500.
            if (pts < dts) {
                dts = pts - ptsOffset;
            }
            // Forces strictly increasing video dts, e.g. lastVideoTs 1000 and a computed dts of
            // 998 give 1001.
            if (dts <= lastVideoTs) {
                dts = (int) (lastVideoTs + 1);
            }
            lastVideoTs = dts;

            // Runs once per probe, on the first video sample after addTrack opened a muxer.
            if (mp4Muxer != null && decoderConfigRecord == null) {
                // csd probing: mux the first sample into an mp4 and read the decoder config back
                mp4Muxer.writeSampleData(mp4VideoTrack, bb, bi);
                // Stopping finalises the MP4 so Mp4Parser can read its stsd box from the file.
                mp4Muxer.stop();

                mp4Muxer.release();
                mp4Muxer = null;

                Mp4Parser mp4Parser = Mp4Parser.getInstance();
                mp4Parser.parse(probeFile.getAbsolutePath());

                // The record type follows the remuxer that setVideoTrack chose from the MIME type.
                if (streamRemuxer instanceof H265StreamRemuxer) {
                    decoderConfigRecord = mp4Parser.getStsdBox().getHevcDecoderConfigurationRecord();
                } else {
                    decoderConfigRecord = mp4Parser.getStsdBox().getAvcDecoderConfigurationRecord();
                }

                mp4Parser.close();

                if (decoderConfigRecord != null && decoderConfigRecord.length > 0) {
                    // The sequence header goes out as a video tag with dts 0, ahead of this
                    // sample's NAL tags.
                    SrsUtils.SrsFlvFrameBytes seq = streamRemuxer.remuxSequenceHeader(decoderConfigRecord,
                            decoderConfigRecord.length, 0);

                    if (seq != null) {
                        // 9 = FLV video tag
                        sendFlvTag(9, 0, seq);
                    }

                    decoderConfigRecord = null;
                } else {
                    // Only a warning; the sample's NAL units are still sent.
                    Log.w("FlvMuxer", "Parsing SequenceHeader failed! Video stream may not playable!");
                }

                probeFile.delete();
            }

            // Splits the sample into NAL units, using bi.size as the end position in bb; each pass
            // consumes one start code and the NAL unit after it.
            while (bb.position() < bi.size) {
                SrsUtils.SrsFlvFrameBytes tag = new SrsUtils.SrsFlvFrameBytes();

                // stream location
                if (bb.position() < bi.size) {
                    SrsUtils.SrsAnnexbSearch bbsc = utils.findAnnexbStartCode(bb, bi);
                    // A missing start code, or nbStartCodeIndex below 3, aborts the sample with an
                    // exception after the byte dump.
                    if (!bbsc.match || bbsc.nbStartCodeIndex < 3) {
                        Log.e("FlvMuxer", "annexb not match.");

                        if (bb != null) {
                            byte[] array = bb.array();
                            int pos = 0;

                            StringBuilder sb = new StringBuilder();
                            int length = array.length;
                            // Dumps at most the first 16 bytes of the backing array, from index 0
                            // rather than bb's position; a full 16-byte row is logged inside the
                            // loop, and a shorter array is logged after it.
                            for (int i = 0; i < 16 && i < length; ++i) {
                                sb = sb.append(String.format("0x%02X ", array[i] & 0xFF));

                                pos = i;
                                if ((i + 1) % 16 == 0) {
                                    Log.i("FlvMuxer", String.format("%03d-%03d: %s", (i / 16) * 16, i, sb.toString()));
                                    sb = new StringBuilder();
                                }
                            }

                            if (sb.length() > 0) {
                                Log.i("FlvMuxer", String.format("%03d-%03d: %s", 16, pos, sb.toString()));
                            }
                        }

                        throw new Exception(String.format("annexb not match for %dB, pos=%d", bi.size, bb.position()));
                    }
                    // skip the start code
                    bb.slice();
                    // Reads nbStartCodeIndex bytes so the position lands on the NAL header.
                    for (int i = 0; i < bbsc.nbStartCodeIndex; i++) {
                        bb.get();
                    }
                    // The slice starts at the NAL header; the NAL length is carried by tag.size,
                    // not by the slice.
                    tag.frame = bb.slice();

                    // advance to the next start code or the end of the sample.
                    int i = bb.position();
                    // Advances one byte at a time until findAnnexbStartCode reports a match or
                    // bi.size is reached, leaving the next start code for the next outer pass.
                    while (bb.position() < bi.size) {
                        SrsUtils.SrsAnnexbSearch bsc = utils.findAnnexbStartCode(bb, bi);
                        if (bsc.match) {
                            break;
                        }
                        bb.get();
                    }

                    // NAL length without its start code: bytes consumed since the slice began.
                    tag.size = bb.position() - i;
                    // Bytes remain, so this sample held more than one NAL unit.
                    if (bb.position() < bi.size) {
                        Log.d("FlvMuxer", String.format("annexb multiple match ok, pts=%d",
                                bi.presentationTimeUs / 1000));
                    }
                }

                // Every NAL unit of the sample gets the same dts and pts; a null result sends
                // nothing.
                SrsUtils.SrsFlvFrameBytes iframe = streamRemuxer.remuxNaluTag(tag, dts, pts);
                if (iframe != null) {
                    sendFlvTag(9, dts, iframe);
                }
            }
        }
    }
}
