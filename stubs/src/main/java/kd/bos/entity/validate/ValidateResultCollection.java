// Stand-in for the host platform: the validation errors of an operation; the message joins their texts.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

public class ValidateResultCollection {
    private final List<ValidateErrorItem> validateErrors = new ArrayList<>();

    public void addErrorInfo(ValidationErrorInfo info) {
        if (validateErrors.isEmpty()) {
            validateErrors.add(new ValidateErrorItem());
        }
        validateErrors.get(0).getAllErrorInfo().add(info);
    }

    public List<ValidateErrorItem> getValidateErrors() {
        return validateErrors;
    }

    public String getMessage() {
        StringJoiner message = new StringJoiner("\n");
        for (ValidateErrorItem item : validateErrors) {
            item.getAllErrorInfo().forEach(info -> message.add(info.getMessage()));
        }
        return message.toString();
    }
}
