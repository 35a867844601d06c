/*
 * Stand-in for the Parse Android SDK's ParseFile: bytes that save() stores in the in-process
 * backend (ParseBackend), which names them by a url of its own (no host).
 */
package com.parse;

public class ParseFile {

    private final String name;
    private final byte[] data;
    private String url;

    public ParseFile(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    /** Blocks until the file is stored; throws when it can't be. */
    public void save() throws ParseException {
        url = ParseBackend.get().saveFile(name, data);
    }

    public String getUrl() {
        return url;
    }

    public void getDataInBackground(GetDataCallback callback) {
        ParseBackend.later(() -> url == null ? data.clone() : ParseBackend.get().fileData(url), callback::done);
    }
}
