// Stand-in for the host platform: the rows of an entry, a list of data entities.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
