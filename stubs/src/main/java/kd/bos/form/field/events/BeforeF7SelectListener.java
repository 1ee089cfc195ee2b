// Stand-in for the host platform: listener asked before a base-data picker opens.
package kd.bos.form.field.events;

public interface BeforeF7SelectListener {
    void beforeF7Select(BeforeF7SelectEvent evt);
}
