/*
 * Stand-in for the treasury base module: exchange rates, kept as bd_exrate records (orgcur, the
 * currency converted from; cur, the one converted to; excval; effectdate). The latest rate in
 * force on the date applies, whatever the org; null when there is none.
 */
package kd.tmc.fbp.common.helper;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class TmcBusinessBaseHelper {

    public static BigDecimal getExchangeRateNew(Long fromCurrency, Long toCurrency, Long orgId, Date date) {
        DynamicObjectCollection rates = QueryServiceHelper.query("bd_exrate", "excval", new QFilter("orgcur", "=", fromCurrency)
                .and("cur", "=", toCurrency).and("effectdate", "<=", date).toArray(), "effectdate desc", 1);
        return rates.isEmpty() ? null : rates.get(0).getBigDecimal("excval");
    }
}
