/*
 * Lists what the presenter can ask the form screen to do: show an error for each field, fill the
 * department list, or open the map.
 */
package galrorio.com.gateofdoctors.doctor_register.register_data;

import java.util.List;

public interface RegisterViewInt {

    void showProgress();

    void hideProgress();

    void showNameError();

    void showDegreeError();

    void showAddressError();

    void showPhoneError();

    void showTimeError();

    void showFeeError();

    void showSpecificationError();

    void showMoreInfoError();

    void showDepartmentError();

    void showDepartments(List<String>id , List<String> name);

    void startMapActivity();
}
