/*
 * Builds a recording profile from an Android CamcorderProfile. It copies the duration and file
 * format and wraps the audio and video settings in track lists that each hold a single entry.
 */
package camera;

import android.media.CamcorderProfile;

import androidx.camera.core.impl.n0_2;
import androidx.camera.core.impl.o0_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps Android's {@link CamcorderProfile} to CameraX's {@link o0_2}.
 */
abstract class CamcorderProfileMapper {
    public static o0_2 toRecordingProfile(CamcorderProfile camcorderProfile) {
        return o0_2.b_2.e(camcorderProfile.duration, camcorderProfile.fileFormat, audioTracks(camcorderProfile), videoTracks(camcorderProfile));
    }

    private static List audioTracks(CamcorderProfile camcorderProfile) {
        List list = new ArrayList<>();
        int audioCodec = camcorderProfile.audioCodec;
        // Two more track values are derived from the audio codec alone through n0_2, alongside the
        // bit rate, sample rate and channel count.
        list.add(o0_2.a_2.a(audioCodec, n0_2.a(audioCodec), camcorderProfile.audioBitRate, camcorderProfile.audioSampleRate, camcorderProfile.audioChannels, n0_2.b(camcorderProfile.audioCodec)));
        return list;
    }

    private static List videoTracks(CamcorderProfile camcorderProfile) {
        List videoTracks = new ArrayList<>();
        int videoCodec = camcorderProfile.videoCodec;
        // Codec, bit rate, frame rate and frame size come from the profile; the last four
        // arguments are the same for every profile.
        videoTracks.add(o0_2.c_2.a(videoCodec, n0_2.c(videoCodec), camcorderProfile.videoBitRate, camcorderProfile.videoFrameRate, camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight, -1, 8, 0, 0));
        return videoTracks;
    }
}
