/*
 * Connects the form screen to RegisterInteractor. It passes form values and department choices
 * into the interactor and implements its listener, turning each callback into the matching view
 * call. The only state it keeps is its collaborators; the chosen department id stays in the
 * interactor. The context is used only for the department database load.
 */
package galrorio.com.gateofdoctors.doctor_register.register_data;

import android.content.Context;

import java.util.List;

public class RegisterPresenter implements RegisterInteractor.onRegisterListener {
    private RegisterViewInt registerView;
    private RegisterInteractor registerInteractor;
    private Context mContext;

    /**
     * In RegisterDoctor the context and the view are the same activity.
     */
    RegisterPresenter(Context context , RegisterViewInt registerView , RegisterInteractor registerInteractor){
        this.registerInteractor = registerInteractor;
        this.registerView = registerView;
        this.mContext = context;
    }

    public void validateCredentials(String name , String degree , String address , String phone ,
                                    String time, String fee , String specification , String moreinfo){
        // The presenter passes itself as the listener, so all error and success callbacks arrive
        // before this returns.
        registerInteractor.checkValidateCredentials(name,degree,address,phone,time,fee,specification,moreinfo,this);
    }

    /**
     * Starts the load; results come back through onDepartmentsLoaded below.
     */
    public void getDepartments(){
        registerInteractor.getDepartmentDb(mContext,this);
    }


    /**
     * Listener callback for the load that getDepartments starts.
     */
    @Override
    public void onDepartmentsLoaded(List<String> id, List<String> name) {
        registerView.showDepartments(id,name);
    }

    /**
     * Returns "0" until the spinner has stored a real choice.
     */
    public String getSelectedDepartmentId(){
        return registerInteractor.getDepartmentId();
    }

    @Override
    public void goToMap() {
        registerView.startMapActivity();
    }

    @Override
    public void onAddressError() {
        // Each error callback maps one-to-one onto the view method with the matching name.
        registerView.showAddressError();
    }

    @Override
    public void onDegreeError() {
        registerView.showDegreeError();
    }

    @Override
    public void onDepartmentError() {
        registerView.showDepartmentError();
    }

    @Override
    public void onFeeError() {
        registerView.showFeeError();
    }

    @Override
    public void onMoreInfoError() {
        registerView.showMoreInfoError();
    }

    @Override
    public void onNameError() {
        registerView.showNameError();
    }

    @Override
    public void onPhoneError() {
        registerView.showPhoneError();
    }

    @Override
    public void onSpecificationError() {
        registerView.showSpecificationError();
    }

    @Override
    public void onTimeError() {
        registerView.showTimeError();
    }

    /**
     * Called from the spinner's selection listener with the id at the chosen position.
     */
    public void setDepartmentSelectedId(String id){
        registerInteractor.setDepartmentId(id);
    }
}
