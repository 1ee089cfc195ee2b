// Stand-in for the host platform: the buttons a confirm offers.
package kd.bos.form;

public enum MessageBoxOptions {
    OKCancel, YesNo
}
