/*
 * Runs the screen for buying the Pro subscription and keeps a stored Pro flag in step with the
 * purchases that in-app billing reports. On opening, it sets up a BillingErrors helper, queries
 * the inventory and rewrites the flag through setProEnabled. It also shows or hides the panel for
 * a purchase that has already been made. Each plan button leads to startPurchase, which sets the
 * shared selectedSku and opens a terms dialog; accepting it starts the purchase flow, whose result
 * comes back through onActivityResult to PurchaseListener. The static members let other screens
 * read the flag, re-check it with revalidateProPurchase, or open this screen through
 * showExclusiveFeatureDialog.
 */
package com.talrofen.vademecum.Atividades;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrofen.vademecum.R;
import com.talrofen.vademecum.Utils.AppUtils;
import com.talrofen.vademecum.Utils.DialogHelper;
import com.talrofen.vademecum.error.BillingErrors;
import com.talrofen.vademecum.error.ErrorInfo;
import com.talrofen.vademecum.error.Inventory;
import com.talrofen.vademecum.error.Purchase;
import com.talrofen.vademecum.preferences.PreferenceKey;
import com.talrofen.vademecum.storage.AppConstants;

import java.util.UUID;

/**
 * Every billing call on this screen goes through the one billingHelper created in onCreate, so
 * onActivityResult relies on that field being set.
 */
public class VersaoPRO extends AppCompatActivity
{
	/**
	 * Static and replaced on each showExclusiveFeatureDialog call; only that method assigns it.
	 */
	private static View dialogView;
	private BillingErrors billingHelper;
	
	/**
	 * Neither of these two SKUs is ever offered for purchase here; they are read only by
	 * hasProPurchase, so owning either still counts as Pro.
	 */
	private static String skuPagamentoUnico = "talrofen_pagamento_unico_2016";
	private static String skuPagamentoMensal = "talrofen_pagamento_mensal_2016";
	
	/**
	 * The four SKUs that can be bought, chosen from the plan numbers 1 to 4 in startPurchase.
	 */
	private static String skuSemanal = "sku_talrofen_assinatura_semanal_0_99";
	private static String skuMensal = "sku_talrofen_assinatura_mensal_2_99";
	private static String skuSemestral = "sku_talrofen_assinatura_semestral_13_99";
	private static String skuAnual = "sku_talrofen_assinatura_anual_21_99";
	
	/**
	 * These values must match the case labels in startPurchase; a number with no matching case
	 * leaves selectedSku as it was and keeps the title "Escolha um plano".
	 */
	public int weeklyPlan = 1;
	public int monthlyPlan = 2;
	public int semesterPlan = 3;
	public int annualPlan = 4;
	
	/**
	 * Becomes true only once billing setup reports success; until then the proceed button shows an
	 * error instead of starting a purchase.
	 */
	boolean billingReady = false;
	/**
	 * Set by startPurchase and read later by the proceed button's listener; it stays empty until a
	 * known plan has been chosen.
	 */
	String selectedSku = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppUtils.applyTheme(this);
		setContentView(R.layout.activity_versao_pro);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		billingHelper = new BillingErrors(this, AppUtils.convertText(AppConstants.encryptedPayloadP));
		
		// Setup finishes asynchronously. On failure nothing else happens: billingReady stays false
		// and the purchased panel keeps its layout default.
		billingHelper.startSetup(new BillingErrors.OnIabSetupFinishedListener()
		{
			
			@Override
			public void onIabSetupFinished(ErrorInfo errorInfo)
			{
				if( errorInfo.isSuccess() )
				{
					billingReady = true;
					
					// The inventory result overwrites the stored flag both ways, so each visit to
					// this screen brings the flag back in line with the store.
					billingHelper.queryInventoryAsync( false, new BillingErrors.QueryInventoryFinishedListener()
					{
						@Override
						public void onQueryInventoryFinished(ErrorInfo errorInfo, Inventory inv)
						{
							if( hasProPurchase(inv) )
							{
								VersaoPRO.setProEnabled(VersaoPRO.this, true );
								((LinearLayout)findViewById(R.id.linearlayout_versaopro_ja_comprada)).setVisibility(View.VISIBLE);
								Log.d("IAP Check", "IAP Feature enabled!");
							}
							else
							{
								VersaoPRO.setProEnabled(VersaoPRO.this, false );
								((LinearLayout)findViewById(R.id.linearlayout_versaopro_ja_comprada)).setVisibility(View.GONE);
								Log.d("IAP Check", "User has not purchased Pro version, not enabling features.");
							}
						}
					});
				}
			}
		});
		
		// All four buttons share one pattern: each passes its plan field to startPurchase.
		Button btnWeeklyPlan = (Button) findViewById(R.id.button_pro_plano_semanal_comprar);
		assert btnWeeklyPlan != null;
		btnWeeklyPlan.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startPurchase(weeklyPlan);
			}
		});
		
		Button btnMonthPlan = (Button) findViewById(R.id.button_pro_plano_mensal_comprar);
		assert btnMonthPlan != null;
		btnMonthPlan.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startPurchase(monthlyPlan);
			}
		});
		
		Button btnSemesterPlan = (Button) findViewById(R.id.button_pro_plano_semestral_comprar);
		assert btnSemesterPlan != null;
		btnSemesterPlan.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startPurchase(semesterPlan);
			}
		});
		
		Button btnAnnualPlan = (Button) findViewById(R.id.button_pro_plano_anual_comprar);
		assert btnAnnualPlan != null;
		btnAnnualPlan.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startPurchase(annualPlan);
			}
		});
		
		
		// Cancelling a subscription is not handled in the app; the button only opens the store
		// through AppUtils.
		Button btnCancelarAssinatura = (Button) findViewById(R.id.button_pro_versa_cancelar_assinatura);
		btnCancelarAssinatura.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AppUtils.openPlayStore(VersaoPRO.this);
			}
		});
	}
	
	
	/**
	 * Static so any activity can ask for the upgrade; a null activity shows nothing, and
	 * "Continuar" opens this screen on top of the caller.
	 */
	public static void showExclusiveFeatureDialog(final android.app.Activity activity)
	{
		if( activity != null )
		{
			dialogView = View.inflate( activity, R.layout.dialog_versao_pro_alert, null );
			
			new AlertDialog.Builder( activity )
					.setTitle( "Recurso Exclusivo" )
					.setView( dialogView )
					.setPositiveButton( "Continuar", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							Intent intent = new Intent( activity, VersaoPRO.class );
							activity.startActivity( intent );
						}
					} )
					.setNegativeButton( "Fechar", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					} )
					.show();
		}
	}
	
	
	/**
	 * Maps a plan number to a SKU and title, then shows a terms dialog; the purchase starts only
	 * from that dialog's proceed button.
	 */
	public void startPurchase(int planType)
	{
		String productName = "Escolha um plano";
		switch (planType)
		{
			case 1: // Weekly
				selectedSku = skuSemanal;
				productName = "Plano Semanal";
				break;
			case 2: // Monthly
				selectedSku = skuMensal;
				productName = "Plano Mensal";
				break;
			case 3: // Semester
				selectedSku = skuSemestral;
				productName = "Plano Semestral";
				break;
			case 4: // Annual
				selectedSku = skuAnual;
				productName = "Plano Anual";
				break;
		}
		
		// A new dialog and view are inflated on every call, so no state from an earlier attempt
		// carries over except selectedSku.
		final LayoutInflater inflater = this.getLayoutInflater();
		final View view = inflater.inflate(R.layout.dialog_comprar_aceitar_termos, null, false);
		
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(view);
		
		final TextView textTitle = (TextView) view.findViewById(R.id.textview_comprar_aceitartermos_titulo);
		textTitle.setText(productName);
		
		TextView textVerTermos = (TextView) view.findViewById(R.id.textview_ver_termos);
		textVerTermos.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AppUtils.openUrl(VersaoPRO.this, AppUtils.convertText("52H8dHNlaqHVOPr+Jf88vIqMTGNN8gtOlsGB/Cp53T2r//Yl63cj+bSF5LLMrVRThKgMi+phaUpn60WnWGN96w=="));
			}
		});
		
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_comprar_aceitartermos);
		// Checking the box only shows a notice; unchecking it shows nothing, and the box is read
		// again when proceed is tapped.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					new AlertDialog.Builder(VersaoPRO.this).setMessage("Com a aceitação dos termos, é declarado que o mesmo foi lido por você antes de efetuar a compra e que está de total acordo").setPositiveButton("OK", null).show();
				}
			}
		});
		
		Button buttonCancel = (Button) view.findViewById(R.id.button_comprar_aceitar_depois);
		buttonCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		
		Button buttonProsseguir = (Button) view.findViewById(R.id.button_comprar_aceitar_prosseguir);
		buttonProsseguir.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Proceed requires the checkbox. The dialog is closed first, then one of three
				// things happens: the purchase flow starts, nothing happens when the Play services
				// check fails, or error code 3 is shown when billing was never ready.
				if (checkBox.isChecked())
				{
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					
					if (billingReady)
					{
						if ( AppUtils.checkGooglePlayServices(VersaoPRO.this) )
						{
							// Request code 10001 comes back through onActivityResult, and a fresh
							// random UUID is passed as the payload on every attempt.
							billingHelper.launchPurchaseFlow(VersaoPRO.this, selectedSku, 10001, new PurchaseListener(), UUID.randomUUID().toString() );
						}
					}
					else
					{
						DialogHelper.showPurchaseError(VersaoPRO.this, 3);
					}
				}
				else
				{
					new AlertDialog.Builder(VersaoPRO.this)
							.setMessage("Para efetuar a compra, os termos de serviços devem estar aceitos")
							.setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {

								}
							})
							.show();
				}
			}
		});
		
		dialog.show();
	}
	
	
	/**
	 * On failure, the response code goes to DialogHelper. On success, the flag is written only
	 * when "Fechar" is tapped; the dialog cannot be cancelled, so that button is its only way out.
	 */
	public class PurchaseListener implements BillingErrors.OnIabPurchaseFinishedListener
	{
		@Override
		public void onIabPurchaseFinished(ErrorInfo errorInfo, Purchase purchase)
		{
			if (errorInfo.isFailure() )
			{
				DialogHelper.showPurchaseError(VersaoPRO.this, errorInfo.getResponse());
			} else
			{
				new AlertDialog.Builder(VersaoPRO.this)
						.setTitle("Funções Liberadas")
						.setMessage("Todas as funções foram liberadas")
						.setPositiveButton("Fechar", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialogInterface, int i)
							{
								setProEnabled(VersaoPRO.this, true);
							}
						})
						.setCancelable(false)
						.show();
			}
		}
	}
	
	/**
	 * Back always finishes this screen instead of using the default handling.
	 */
	@Override
	public void onBackPressed()
	{
		finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The toolbar's up arrow takes the same path as back; the superclass is still called
		// afterwards.
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * A null context and a missing key both give false, so Pro is off unless it was stored as
	 * true.
	 */
	public static boolean isProEnabled(Context context)
	{
		if( context != null )
		{
			SharedPreferences sharedPreferences = context.getSharedPreferences( PreferenceKey.PREFERENCE_NAME.value, Context.MODE_PRIVATE );
			return sharedPreferences.getBoolean( PreferenceKey.PRO_VERSION.value, false );
		}
		
		return false;
	}
	
	public static void setProEnabled(Context context, boolean isEnabled)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences( PreferenceKey.PREFERENCE_NAME.value, Context.MODE_PRIVATE );
		// commit writes synchronously, so a later isProEnabled call sees the new value at once.
		sharedPreferences.edit().putBoolean( PreferenceKey.PRO_VERSION.value, isEnabled ).commit();
	}
	
	
	/**
	 * Revalida a compra dentro do aplicativo
	 *
	 * @param context
	 * Contexto da Classe que invocou o metodo
	 */
	public static void revalidateProPurchase(final Context context)
	{
		// A null context does nothing, and the stored flag keeps its current value.
		if( context != null )
		{
			// The help text is built before setup because the asynchronous failure callback shows
			// it as HTML.
			StringBuilder sb = new StringBuilder();
			sb.append( "<html>" );
			sb.append( "Não foi encontrada a conta de e-mail liberada no dispositivo<br><br>" );
			sb.append( "<center>Solução</center><br>" );
			sb.append( "1) Conecte-se à internet<br>" );
			sb.append( "2) Adicione a conta de e-mail em que foi realizada a compra (remova outras primeiro)<br>" );
			sb.append( "3) Clique no menu na opção 'Versão PRO' que será revalidado<br>" );
			sb.append( "OBS: Não remova a conta que efetuou a compra do dispositivo<br>" );
			sb.append( "</html>" );
			
			final StringBuilder message = sb;
			
			// Uses its own helper, separate from any open VersaoPRO screen, so it can run from any
			// context.
			final BillingErrors iabHelper = new BillingErrors( context, AppUtils.convertText(AppConstants.encryptedPayloadP) );
			iabHelper.startSetup( new BillingErrors.OnIabSetupFinishedListener()
			{
				@Override
				public void onIabSetupFinished( ErrorInfo result )
				{
					// On setup failure, the flag is cleared and the help dialog shown only when
					// Pro is currently on and the response code is 3. Any other failure leaves the
					// flag unchanged; for example, Pro on with code 2 stays on.
					if( !result.isSuccess() )
					{
						boolean isProEnabled = VersaoPRO.isProEnabled( context );
						
						if( isProEnabled && result.getResponse() == 3 )
						{
							new AlertDialog.Builder( context )
									.setTitle( "Falha de acesso" )
									.setMessage( Html.fromHtml( message.toString() ) )
									.setCancelable( false )
									.setPositiveButton( "Fechar", new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											dialog.dismiss();
										}
									} )
									.show();
							
							VersaoPRO.setProEnabled( context, false );
						}
						
						Log.d( "InApp", "In-app com.talrofen.vademecum.Billing setup failed: " + result );
						return;
					}
					else
					{
						// The success path follows onCreate's query but changes no views, only the
						// stored flag.
						iabHelper.queryInventoryAsync( false, new BillingErrors.QueryInventoryFinishedListener()
						{
							@Override
							public void onQueryInventoryFinished( ErrorInfo result, Inventory inv )
							{
								if( hasProPurchase( inv ) )
								{
									VersaoPRO.setProEnabled( context, true );
									Log.d( "IAP Check", "IAP Feature enabled!" );
								}
								else
								{
									VersaoPRO.setProEnabled( context, false );
									Log.d( "IAP Check", "User has not purchased Pro version, not enabling features." );
								}
							}
						} );
					}
				}
			} );
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d("onActivityResult", "onActivityResult("+requestCode+","+resultCode+","+data);
		// Every result goes to the billing helper first; only results it reports as unhandled
		// reach the superclass.
		if( !billingHelper.handleActivityResult(requestCode, resultCode, data ) )
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
		else
		{
			Log.d( "onActivityResult","onActivityResult handled by IABUtil." );
		}
		
	}
	
	
	/**
	 * True if the inventory holds any of the six SKUs; a null inventory gives false. For example,
	 * an inventory holding only the annual SKU fails the first five checks and returns true at the
	 * last.
	 */
	public static boolean hasProPurchase(Inventory inventory)
	{
		if (inventory != null)
		{
			if (inventory.hasPurchase(skuPagamentoMensal))
			{
				return true;
			}
			if (inventory.hasPurchase(skuPagamentoUnico))
			{
				return true;
			}
			
			if (inventory.hasPurchase(skuSemanal))
			{
				return true;
			}
			
			if (inventory.hasPurchase(skuMensal))
			{
				return true;
			}
			
			if (inventory.hasPurchase(skuSemestral))
			{
				return true;
			}
			
			if (inventory.hasPurchase(skuAnual))
			{
				return true;
			}
		}
		
		return false;
	}
}
