// Stand-in for the host platform: marker type of form plugins.
package kd.bos.form.plugin;

public interface IFormPlugin {
}
