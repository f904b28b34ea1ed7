/*
 * Runs the doctor sign-up form: eight text fields, a department spinner and a submit button.
 * onCreate binds the views, builds a presenter around a new RegisterInteractor and loads the
 * department list into the spinner. init must run before getDepartments, because showDepartments
 * writes to departmentSpinner. A tap on submit sends the field texts through the presenter to the
 * interactor. The interactor reports back through the presenter, either with the show*Error
 * methods or with startMapActivity. The chosen department id is stored in the interactor, not
 * here: the spinner listener writes it and startMapActivity reads it back.
 */
package galrorio.com.gateofdoctors.doctor_register.register_data;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.List;

import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.doctor_register.register_map.PickLocation;

public class RegisterDoctor extends AppCompatActivity implements View.OnClickListener, RegisterViewInt {
    TextInputLayout nameLayout ,degreeLayout,addressLayout,phoneLayout,timeLayout,feeLayout,specialisationLayout,moreInfoLayout;
    EditText nameInput,degreeInput,addressInput,phoneInput,timeInput,feeInput,specialisationInput,moreInfoInput;
    Button submitButton;
    Spinner departmentSpinner;
    RegisterPresenter presenter;

    /**
     * Each listener clears its layout's error whenever focus changes either way, because the
     * boolean is ignored. A "required" message therefore stays until the user enters or leaves
     * that field. The views must already be bound by init, which is why init calls this last among
     * the field setups. The spinner gets no such listener because its error is a toast.
     */
    private void clearErrorOnFocus(){
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                nameLayout.setError(null);
            }
        });

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                phoneLayout.setError(null);
            }
        });

        moreInfoInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                moreInfoLayout.setError(null);
            }
        });

        addressInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                addressLayout.setError(null);
            }
        });

        feeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                feeLayout.setError(null);
            }
        });

        timeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                timeLayout.setError(null);
            }
        });

        degreeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                degreeLayout.setError(null);
            }
        });

        specialisationInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                specialisationLayout.setError(null);
            }
        });


    }

    /**
     * findViewById searches the layout set in onCreate, so this must run after setContentView or
     * every lookup fails.
     */
    private void init(){
        nameLayout = (TextInputLayout) findViewById(R.id.register_layout_name);
        degreeLayout = (TextInputLayout) findViewById(R.id.register_layout_degree);
        timeLayout = (TextInputLayout) findViewById(R.id.register_layout_time);
        feeLayout = (TextInputLayout) findViewById(R.id.register_layout_fee);
        phoneLayout = (TextInputLayout) findViewById(R.id.register_layout_phone);
        addressLayout = (TextInputLayout) findViewById(R.id.register_layout_address);
        specialisationLayout = (TextInputLayout) findViewById(R.id.register_layout_specialisation);
        moreInfoLayout = (TextInputLayout) findViewById(R.id.register_layout_moreinfo);

        nameInput = (EditText) findViewById(R.id.register_input_name);
        degreeInput = (EditText) findViewById(R.id.register_input_degree);
        timeInput = (EditText) findViewById(R.id.register_input_time);
        feeInput = (EditText) findViewById(R.id.register_input_fee);
        phoneInput = (EditText) findViewById(R.id.register_input_phone);
        addressInput = (EditText) findViewById(R.id.register_input_address);
        specialisationInput = (EditText) findViewById(R.id.register_input_specialisation);
        moreInfoInput = (EditText) findViewById(R.id.register_input_moreinfo);

        submitButton = (Button) findViewById(R.id.register_doctor_btn);
        // Only the submit button uses this activity as its click listener, so onClick does not
        // check which view was tapped.
        submitButton.setOnClickListener(this);


        nameInput.setTypeface(Typeface.DEFAULT);
        degreeInput.setTypeface(Typeface.DEFAULT);
        timeInput.setTypeface(Typeface.DEFAULT);
        feeInput.setTypeface(Typeface.DEFAULT);
        phoneInput.setTypeface(Typeface.DEFAULT);
        addressInput.setTypeface(Typeface.DEFAULT);
        specialisationInput.setTypeface(Typeface.DEFAULT);
        moreInfoInput.setTypeface(Typeface.DEFAULT);

        nameInput.setFocusable(true);
        nameLayout.setFocusable(true);
        // Focus is requested before clearErrorOnFocus adds the listeners, so this first focus
        // clears nothing.
        nameInput.requestFocus();

        clearErrorOnFocus();

        departmentSpinner = (Spinner) findViewById(R.id.register_spinner_department);
    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onClick(View view) {
        presenter.validateCredentials(nameInput.getText().toString(),degreeInput.getText().toString(),addressInput.getText().toString(),phoneInput.getText().toString(),
                timeInput.getText().toString(),feeInput.getText().toString(),specialisationInput.getText().toString(),moreInfoInput.getText().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_doctor);
        init();
        // The activity is passed twice, once as the Context for the database and once as the view
        // that receives callbacks.
        presenter = new RegisterPresenter(this, this, new RegisterInteractor());
        // Runs synchronously on the main thread. showDepartments is called back before this
        // returns, but only when the table has at least one row.
        presenter.getDepartments();
    }

    @Override
    public void showAddressError() {
        addressLayout.setError(getResources().getString(R.string.required));
    }

    @Override
    public void showDegreeError() {
        degreeLayout.setError(getResources().getString(R.string.required));
    }

    @Override
    public void showDepartmentError() {
        // The department has no TextInputLayout, so its error is a short toast instead of an
        // inline message.
        Toast.makeText(this,getResources().getString(R.string.select_your_department),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showDepartments(final List<String> departmentIds, List<String> departmentNames) {

        // placeholder entry; id "0" means no department chosen yet
        departmentIds.add(0,"0");
        departmentNames.add(0,"CLICK TO SELECT");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                departmentNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        departmentSpinner.setAdapter(dataAdapter);
        // Starting on position 0 keeps the chosen id at "0", the same value the interactor starts
        // with.
        departmentSpinner.setSelection(0);

        departmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // departmentIds is the list shifted above, so position i maps straight to its id;
                // picking position 2 stores b. Picking the placeholder again stores "0", which
                // validation rejects.
                presenter.setDepartmentSelectedId(departmentIds.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    public void showFeeError() {
        feeLayout.setError(getResources().getString(R.string.required));
    }

    @Override
    public void showMoreInfoError() {
        moreInfoLayout.setError(getResources().getString(R.string.required));
    }

    @Override
    public void showNameError() {
        nameLayout.setError(getResources().getString(R.string.required));
    }

    @Override
    public void showPhoneError() {
        phoneLayout.setError(getResources().getString(R.string.required));
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showSpecificationError() {
        specialisationLayout.setError(getResources().getString(R.string.required));

    }

    @Override
    public void showTimeError() {
        timeLayout.setError(getResources().getString(R.string.required));

    }

    @Override
    public void startMapActivity() {
        startActivity(new Intent(this, PickLocation.class).
                putExtra("name",nameInput.getText().toString()).
                putExtra("degree",degreeInput.getText().toString()).
                putExtra("address",addressInput.getText().toString()).
                putExtra("phone",phoneInput.getText().toString()).
                putExtra("time",timeInput.getText().toString()).
                putExtra("fee",feeInput.getText().toString()).
                putExtra("specification",specialisationInput.getText().toString()).
                putExtra("moreInfo",moreInfoInput.getText().toString()).
                putExtra("departmentId",presenter.getSelectedDepartmentId()));
    }
}
