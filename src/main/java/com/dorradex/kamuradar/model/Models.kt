package com.dorradex.kamuradar.model

import java.util.Locale

/** Türkiye yerel değerleri. */
val TR_LOCALE = Locale("tr", "TR")

/** Sayıların binlik ayırıcısı Türkiye'deki okuyucuya göre biçimlenir. */
fun formatNumberTr(n: Int): String = String.format(TR_LOCALE, "%,d", n)

/** Turkish-aware lower case folded to ASCII, whitespace collapsed: "Tüm Bölümler" → "tum bolumler". */
fun normalizeTr(s: String): String = s.lowercase(TR_LOCALE)
    .map { c -> when (c) { 'ç' -> 'c'; 'ğ' -> 'g'; 'ı' -> 'i'; 'ö' -> 'o'; 'ş' -> 's'; 'ü' -> 'u'; 'â' -> 'a'; 'î' -> 'i'; 'û' -> 'u'; else -> c } }
    .joinToString("")
    .replace(Regex("\\s+"), " ")
    .trim()
