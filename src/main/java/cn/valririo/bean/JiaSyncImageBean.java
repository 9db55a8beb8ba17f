/*
 * Pairs an action string with the JiaPhotoBean it applies to, both private behind get/set pairs.
 */
package cn.valririo.bean;

public class JiaSyncImageBean {
    private String action;
    private JiaPhotoBean noteImage;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public JiaPhotoBean getNoteImage() {
        return noteImage;
    }

    public void setNoteImage(JiaPhotoBean noteImage) {
        this.noteImage = noteImage;
    }
}
