/*
 * Holds the arguments for one ConnectionSettings.channelImportDialog call and replays that call
 * each time it is invoked with a Composer. All fields are final and set once in the constructor.
 * Every invocation therefore repeats the same call with the same channel, callback, texts, id set,
 * card content and three ints, and only the Composer differs.
 */
package app.ui2;

import androidx.compose.runtime.Composer;

import com.cytelor.ambient.data.HaSendChannel;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.license.ui.CardContent;


public final class HaChannelContentLambda implements Function2 {
    public final HaSendChannel channel;
    public final Function1 onChannelChange;
    public final String primaryText;
    public final String secondaryText;
    public final Set selectedIds;
    public final CardContent cardContent;
    public final int firstNumber;
    public final int secondNumber;
    public final int thirdNumber;

    public HaChannelContentLambda(HaSendChannel haSendChannel, Function1 onChannelChange, String primaryText, String secondaryText, Set selectedIds, CardContent cardContent, int firstNumber, int secondNumber, int thirdNumber, int unusedFlags) {
        this.channel = haSendChannel;
        this.onChannelChange = onChannelChange;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.selectedIds = selectedIds;
        this.cardContent = cardContent;
        this.firstNumber = firstNumber;
        this.secondNumber = secondNumber;
        this.thirdNumber = thirdNumber;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The second invoke argument is not read. The stored values are passed in constructor
        // order, followed by the Composer that was supplied to this invocation.
        ConnectionSettings.channelImportDialog(this.channel, this.onChannelChange, this.primaryText, this.secondaryText, this.selectedIds, this.cardContent, this.firstNumber, this.secondNumber, this.thirdNumber, composer, b1.j_2.D(1));
        return Unit.INSTANCE;
    }
}
