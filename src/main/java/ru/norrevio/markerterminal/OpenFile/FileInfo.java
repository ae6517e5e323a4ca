/*
 * Describes one listed entry by its path, plus the check flag and preview text that the adapter
 * writes while binding and on taps. The name is recomputed from the last path segment on each
 * call, so "/x/Docs/a.pm3" gives "a.pm3".
 */
package ru.norrevio.markerterminal.OpenFile;

import java.io.File;

class FileInfo {

    int type;
    String path;
    String name;
    boolean checked;
    String preview;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public FileInfo(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        name = new File(path).getName();
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

}
