/*
 * Looks up a channel number in a list of Chal objects and emits the index of the first entry whose
 * number string equals it. It emits an error when the number is out of range, cannot be parsed or
 * is not found.
 */
package app.live;

import com.models.live.datas.Chal;

import java.util.List;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class ChalNumberSource implements ObservableOnSubscribe<Integer> {
    public final String chalNumber;
    public final List chals;
    public ChalNumberSource(String number, List chals) {
        this.chalNumber = number;
        this.chals = chals;
    }
    @Override
    public void subscribe(ObservableEmitter<Integer> emitter) {
        try {
            // Non-numeric text throws NumberFormatException, which is caught below. Only 0 to 9999
            // passes, so "10000" or "-1" is rejected before any scan.
            if (Integer.parseInt(chalNumber)<0 || Integer.parseInt(chalNumber) > 9999){
                emitter.onError(new Throwable("invalid chal number..."));
                return;
            }
            boolean found = false;
            for (int i=0;i<chals.size();i++){
                Chal chal = (Chal) chals.get(i);
                // The match is on the raw string, so "07" passes the range check yet never equals
                // a number stored as "7".
                if (chal.getNumber().equals(chalNumber)){
                    found = true;
                    emitter.onNext(i);
                    break;
                }
            }
            if (!found){
                emitter.onError(new Throwable("invalid chal number..."));
            }
        }catch (Exception e){
            e.printStackTrace();
            emitter.onError(new Throwable("chalNumber err..."));
        }
        emitter.onComplete();
    }
}
