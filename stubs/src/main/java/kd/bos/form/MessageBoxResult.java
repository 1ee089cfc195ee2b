// Stand-in for the host platform: a person's answer to a confirm (OK counts as Yes).
package kd.bos.form;

public enum MessageBoxResult {
    Yes, No
}
