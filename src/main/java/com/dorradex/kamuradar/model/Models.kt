package com.dorradex.kamuradar.model

import java.util.Locale

/** Türkiye yerel değerleri. */
val TR_LOCALE = Locale("tr", "TR")

/** Sayıların binlik ayırıcısı Türkiye'deki okuyucuya göre biçimlenir. */
fun formatNumberTr(n: Int): String = String.format(TR_LOCALE, "%,d", n)
