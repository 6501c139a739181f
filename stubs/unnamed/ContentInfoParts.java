// Stand-ins for the ContentInfoCompat pieces the merged classes name: members they call only.
package unnamed;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

interface ContentInfoSource {
    ClipData getClip();

    int getSource();

    int getFlags();

    ContentInfo getWrapped();
}

interface ContentInfoBuilderSource {
    void setFlags(int flags);

    void setLinkUri(Uri uri);

    void setExtras(Bundle bundle);

    ContentPayload build();
}

class ContentInfoApi {
    public static ContentInfo.Builder newBuilder(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }

    public static void setFlags(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }

    public static void setLinkUri(ContentInfo.Builder builder, Uri uri) {
        builder.setLinkUri(uri);
    }

    public static void setExtras(ContentInfo.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }
}

class ContentPayload {
    public ContentPayload(FluxDeviceManager compat) {
    }
}
