// Stand-in for the host platform: the messages of one operation's validation.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

public class ValidateErrorItem {
    private final List<ValidationErrorInfo> allErrorInfo = new ArrayList<>();

    public List<ValidationErrorInfo> getAllErrorInfo() {
        return allErrorInfo;
    }
}
