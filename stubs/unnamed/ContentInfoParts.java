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

class ContentPayload {
    public ContentPayload(FluxDeviceManager compat) {
    }
}
