// Stand-in for the host platform: listener of attachment uploads; no upload hook is used here.
package kd.bos.form.control.events;

public interface UploadListener {
}
