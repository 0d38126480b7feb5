/*
 * Checks helpers and models on the inputs a screen can hand them. These are parcelled ride
 * requests and reservations, card-number masks built without callbacks, the purchase-form check,
 * JSON lists turned into model lists, the address lookup, the location listener's shutdown and
 * loading a picked image. Several tests shadow or feed framework services (Geocoder,
 * LocationManager, the content resolver, BitmapFactory). The helper then meets the case under test
 * instead of Robolectric's defaults.
 */
package br.com.selnoro.alelocar.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import br.com.selnoro.alelocar.AppTestSupport;
import br.com.selnoro.alelocar.controller.maps.gps.GetAddressTask;
import br.com.selnoro.alelocar.controller.maps.gps.MyLocationListener;
import br.com.selnoro.alelocar.model.PedidoCarona;
import br.com.selnoro.alelocar.model.Reserva;
import br.com.selnoro.alelocar.model.entity.Plano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The helpers and models the screens rest on, with the inputs that reach them from a screen. */
public class HelpersTest extends AppTestSupport {

    /**
     * Writes the value into a fresh parcel, rewinds to position 0 and reads it back with the
     * creator. Without the rewind the creator would start reading at the end of the written data.
     */
    private static <T> T throughParcel(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void aRideRequestAndAReservationKeepTheDriverAndTheRouteThroughAParcel() {
        PedidoCarona pedido = new PedidoCarona();
        pedido.setVagasDisponiveisCarona("2");
        pedido.setTelefoneMotorista("(11) 91234-5678");
        pedido.setPercurso("Alphaville - Centro");
        pedido.setNomeMotorista("Bruno Lima");
        // Every field set above must come back unchanged, so a write and read that differ in order
        // or skip a field fail here.
        PedidoCarona lido = throughParcel(pedido, PedidoCarona.CREATOR);
        assertEquals("2", lido.getVagasDisponiveisCarona());
        assertEquals("(11) 91234-5678", lido.getTelefoneMotorista());
        assertEquals("Alphaville - Centro", lido.getPercurso());
        assertEquals("Bruno Lima", lido.getNomeMotorista());

        Reserva reserva = new Reserva();
        reserva.setNomeMotorista("Bruno Lima");
        reserva.setCelularMotorista("(11) 91234-5678");
        reserva.setNomeCarro("Onix");
        Reserva lida = throughParcel(reserva, Reserva.CREATOR);
        assertEquals("Bruno Lima", lida.getNomeMotorista());
        assertEquals("(11) 91234-5678", lida.getCelularMotorista());
        assertEquals("Onix", lida.getNomeCarro());
    }

    @Test
    public void cardNumberWatchersWithoutACallbackStillMaskARecognisedCard() {
        Context app = RuntimeEnvironment.getApplication();
        EditText numero = new EditText(app);
        // Both watchers get null for their callback arguments, and formatting must still run
        // without them. The mask groups sixteen digits in fours, so the sixteen-digit input gains
        // three spaces.
        numero.addTextChangedListener(ValidarCartaoCredito.insert("#### #### #### ####", numero, null, null));
        numero.setText("5555555555554444");
        assertEquals("5555 5555 5555 4444", numero.getText().toString());

        EditText outro = new EditText(app);
        outro.addTextChangedListener(CreditCardValidation.insert("#### #### #### ####", outro, null));
        outro.setText("5555555555554444");
        assertEquals("5555 5555 5555 4444", outro.getText().toString());
    }

    @Test
    public void anAmexCardWithItsFourDigitCodePassesThePurchaseForm() {
        // A number grouped 4-6-5 with a four-digit security code; -1 is the result the test
        // expects when the form is accepted.
        assertEquals(-1, Validacao.compra("3782 822463 10005", "2030", "1234", "3"));
    }

    @Test
    public void aJsonListBecomesAListOfTheGivenClass() {
        // The JSON keys match the model's fields, and the number 7 must arrive as the int
        // idPassePlano.
        List<Plano> planos = Util.toList("[{\"descTipo\":\"Diário\",\"idPassePlano\":7}]", Plano.class);
        Plano plano = planos.get(0);
        assertEquals(7, plano.getIdPassePlano());
        assertEquals("Diário", plano.getDescTipo());
    }

    /** The host's geocoder answers with an address of a single line. */
    @Implements(Geocoder.class)
    public static class OneLineGeocoder {
        /**
         * Answers every lookup, whatever the coordinates, with one address whose only address line
         * is the street, plus locality and country.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(new Locale("pt", "BR"));
            address.setAddressLine(0, "Alameda Rio Negro, 500");
            address.setLocality("Barueri");
            address.setCountryName("Brasil");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = OneLineGeocoder.class)
    public void anAddressOfOneLineKeepsItsStreet() {
        Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
        // The task reads the current location from AppSession, so it must be set before the call.
        // Its coordinates don't matter to the shadowed geocoder.
        AppSession.locationAtual = new Location(LocationManager.GPS_PROVIDER);
        String[] endereco = new String[1];
        // The handler runs on the main looper, which waitUntil keeps idling until the address
        // arrives.
        GetAddressTask.getLocationAddress(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                endereco[0] = msg.getData().getString("address");
            }
        }, tela);
        waitUntil(() -> endereco[0] != null);
        // The one address line is kept and followed by locality and country, each joined with a
        // comma and a space.
        assertEquals("Alameda Rio Negro, 500, Barueri, Brasil", endereco[0]);
    }

    @Test
    public void theLocationListenerStopsItsUpdatesWhenItFinishesItsScreen() {
        // The permission and an enabled GPS provider come first because, as the first assertion
        // shows, the listener is registered for updates as soon as it is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
        LocationManager lm = (LocationManager) tela.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MyLocationListener listener = new MyLocationListener(tela, null);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(listener));
        // Answering yes in the listener's notification dialog must both finish the screen and
        // remove the listener from the LocationManager.
        listener.simDialogNotification();
        assertTrue(tela.isFinishing());
        assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(listener));
    }

    /** A provider's answer: one row whose DATA column holds the path, or null for none. */
    private static BaseCursor row(String path) {
        // moveToFirst always succeeds, any column name maps to index 0, and getString returns the
        // given path, null included.
        return new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public String getString(int column) {
                return path;
            }
        };
    }

    @Test
    public void aPickedImageWithoutAFileOrThatDoesNotDecodeGivesNoPhoto() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ImageView foto = new ImageView(app);
        // No cursor is registered for this URI, so no file path is found and the helper must
        // return null.
        assertNull(PhotoUtility.setImageFromUri(Uri.parse("content://media/external/images/media/7"), foto, app));

        Uri nuvem = Uri.parse("content://com.cloud.documents/document/9");
        // The provider's row holds a null path, as for a document with no local file.
        shadowOf(app.getContentResolver()).setCursor(nuvem, row(null));
        assertNull(PhotoUtility.setImageFromUri(nuvem, foto, app));

        // As on a device, a file that holds no image decodes to no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // A text file with an image's name, so the lookup finds a real path whose contents fail to
        // decode.
        File texto = new File(app.getCacheDir(), "nota.jpg");
        try (FileWriter w = new FileWriter(texto)) {
            w.write("not an image");
        }
        Uri galeria = Uri.parse("content://host.gallery/images/8");
        shadowOf(app.getContentResolver()).setCursor(galeria, row(texto.getAbsolutePath()));
        assertNull(PhotoUtility.setImageFromUri(galeria, foto, app));
        // Besides the null return, the view must be left with no drawable.
        assertNull(foto.getDrawable());
    }
}
