// Stand-in for the host platform: helpers of personnel change bills.
package kd.sdk.hr.hpfs.utils;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.stub.FieldProp;

public class PerChgNewBillUtils {
    /** Names of the entry properties starting with prefix. */
    public static List<String> getEntryList(DataEntityPropertyCollection properties, String prefix) {
        return properties.stream()
            .filter(p -> p instanceof FieldProp && "entry".equals(((FieldProp) p).getKind()) && p.getName().startsWith(prefix))
            .map(p -> p.getName()).collect(Collectors.toList());
    }
}
