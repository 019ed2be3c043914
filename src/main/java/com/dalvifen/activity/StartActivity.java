/*
 * Entry screen that offers registration, login, or starting with a city picked from a spinner;
 * Start opens the main screen only when "Pune" is selected, and the buttons share a single click
 * handler.
 */
package com.dalvifen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.dalvifen.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btnExistingUser, btnNewUser, btnStart;
    private MaterialSpinner materialSpinnerCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Views must be looked up before the adapter and listeners are attached below.
        init();
        //for spinner
        List<String> stringsCity = new ArrayList<>();
        stringsCity.add("Pune");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, stringsCity);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        materialSpinnerCity.setAdapter(adapter);


        // Button listeners
        btnStart.setOnClickListener(this);
        btnNewUser.setOnClickListener(this);
        btnExistingUser.setOnClickListener(this);
    }

    private void init() {
        btnExistingUser = (Button) findViewById(R.id.btnExistingUser);
        btnNewUser = (Button) findViewById(R.id.btnNewUser);
        btnStart = (Button) findViewById(R.id.btnStart);
        materialSpinnerCity = (MaterialSpinner) findViewById(R.id.spinnerCity);
    }

    @Override
    public void onClick(View v) {
        int buttonId = v.getId();
        if (buttonId == R.id.btnNewUser){
            Intent intentRegister = new Intent(StartActivity.this, RegisterActivity.class);
            startActivity(intentRegister);
        }
        if (buttonId == R.id.btnExistingUser){
            Intent intentLogin = new Intent(StartActivity.this, LoginActivity.class);
            startActivity(intentLogin);
        }
        if (buttonId == R.id.btnStart){
            // String.valueOf turns a null selection into the text "null", so pressing Start with
            // nothing picked fails the check below and shows the toast.
            String strCity = String.valueOf(materialSpinnerCity.getSelectedItem());
            // Only an exact "Pune" opens MainActivity; any other value asks the user to choose a
            // city.
            if (strCity.equals("Pune")){
                Intent intentMain = new Intent(StartActivity.this, MainActivity.class);
                startActivity(intentMain);
            }else {
                Toast.makeText(getApplicationContext(), "Please Select City",Toast.LENGTH_LONG).show();
            }

        }
    }

}
