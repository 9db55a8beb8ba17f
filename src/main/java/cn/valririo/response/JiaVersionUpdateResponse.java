/*
 * Version-check result: version number, notes text and link, a force-update flag and the download
 * link, all as public fields.
 */
package cn.valririo.response;

import java.io.Serializable;

/**
 * 版本更新
 */
public class JiaVersionUpdateResponse extends JiaBaseResponse implements Serializable {
    public String versionNo;
    public String versionNote;
    public String versionNoteUrl;
    public boolean forceUpdate;
    public String downLoadUrl;

    public String getVersionNo() {
        return versionNo;
    }
}
