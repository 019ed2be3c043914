/*
 * Confirms a placed order by showing the order id from the "orderid" extra with a trailing period.
 * Both the continue-shopping button and the back key start MainActivity with NEW_TASK and
 * CLEAR_TASK, so the earlier screens are cleared and back cannot return to checkout.
 */
package com.dalvifen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvifen.R;

public class DoneOrderActivity extends AppCompatActivity{
    private Button contiue_shopping;
    TextView my_order_id;
    String order_id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done_order);
        contiue_shopping=(Button)findViewById(R.id.continue_shopping);
        my_order_id=(TextView)findViewById(R.id.order_id);
        Intent intent=getIntent();
        if(intent!=null){
            // Reads the extra through getExtras, so an Intent without extras leaves order_id as
            // the empty string only if getExtras returns a bundle.
            order_id=intent.getExtras().getString("orderid");
        }
        my_order_id.setText(order_id+".");
        contiue_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(DoneOrderActivity.this,MainActivity.class);
                // CLEAR_TASK with NEW_TASK empties the current task, so MainActivity becomes its
                // only activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

    }
@Override
    public void onBackPressed(){
        // The default back handling runs first, then the same cleared-task restart of MainActivity
        // as the button.
        super.onBackPressed();
    Intent intent=new Intent(DoneOrderActivity.this,MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    finish();
}
}
