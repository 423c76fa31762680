/*
 * Keeps a fixed table of twenty-five five-element Double arrays and returns one of them by integer
 * position. Each array is a static field that is set up once, when the class loads. getProduit
 * maps positions 0 to 24, in declaration order, onto those fields through a switch, and returns
 * null for any other position. Callers receive the stored array itself, so every caller shares the
 * same table.
 */
package sn.boss.android.gescom.tools;

public class UtilsProduitTradex {


        /**
         * Every array holds exactly five values, and in each one as written the values never
         * decrease from the first element to the last.
         */
        static Double CalinexMini[] = {2933.0, 3017.0, 3100.0,3100.0,3410.0};
        /**
         * This has the same contents as CalinexMini but is a separate array object, so changing an
         * element of one leaves the other untouched.
         */
        static Double CalinexMidi[] = {2933.0, 3017.0, 3100.0,3100.0,3410.0};
        static Double CalinexMaxi[] = {2933.0, 3017.0, 3100.0,3100.0,3410.0};
        static Double CalinexJunior[] = {2300.0, 2367.0, 2450.0,2450.0,2695.0};
        static Double lingettesFeuilles[] = { 750.0, 792.0, 833.0,958.0,1054.0};
        static Double ShampoingBebe12x500ml[] = { 1000.0, 1042.0, 1083.0,1271.0,1398.0};
        static Double GelDoucheAloeVera12x315ml[] = {917.0, 1000.0, 1083.0,1167.0,1283.0};
        static Double GelDoucheYlangYlang12x315ml[] = {917.0, 1000.0, 1083.0,1167.0,1283.0};
        static Double GelDouchePomegranate12x315ml[] = {917.0, 1000.0, 1083.0,1167.0,1283.0};
        static Double GelDoucheSeaweed12x315ml[] = {917.0, 1000.0, 1083.0,1167.0,1283.0};
        static  Double setexLaveMainOlive12x500ml[] = {542.0, 583.0, 625.0,625.0,688.0};
        static  Double SetexLaveMainStrawberry12x500ml[] = {542.0, 583.0, 625.0,625.0,688.0};
        static  Double SetexLaveMainBlueberry12x500ml[] = {542.0, 583.0, 625.0,625.0,688.0};
        static  Double cotonTige1x144x200[] = {486.0, 500.0, 508.0,521.0,521.0};
        static  Double SetigelAntibactérien250ml[] = {729.0, 750.0, 771.0,771.0,848.0};
        static  Double SavonLiquideVitfePomme24x750ml[] = {563.0, 600.0, 625.0,625.0,688.0};
        static  Double SavonLiquideVitfeCitron24x750ml[] = {563.0, 600.0, 625.0,625.0,688.0};
        static  Double SavonLiquideVitfeOrange24x750ml[] = {563.0, 600.0, 625.0,625.0,688.0};
        static  Double EnergyserDrinkAmazon[] = {438.0, 479.0, 500.0,590.0,649.0};
        static  Double GELIntime24x250ml[] = {1167.0, 1333.0, 1500.0,1667.0,1667.0};
        static  Double BONCAFE50gX12[] = {717.0, 758.0, 800.0,958.0,958.0};
        static  Double BONCAFE100gX12[] = {1333.0, 1375.0, 1417.0,1458.0,1458.0};
        static  Double BONCAFE200gX06[] = {2167.0, 2333.0, 2500.0,2667.0,2667.0};
        static  Double BONCAFEGOLD100gX12[] = {1750.0, 1875.0, 2000.0,2208.0,2208.0};
        static  Double BONCAFEGOLD200gX06[] = {3833.0, 4167.0, 4417.0,4750.0,4750.0};



        /**
         * Returns the array for the given position: getProduit(3) gives CalinexJunior, whose first
         * value is 2300.0, while getProduit(25) or getProduit(-1) matches no case and gives null,
         * so callers must check for null before indexing.
         */
        public static Double[] getProduit(int index){
            // Starts as null so that a position with no matching case passes through the switch
            // unchanged and comes back as null.
            Double[] resultat = null;
            // Case numbers follow the field declaration order exactly, so adding, removing or
            // reordering a field means renumbering the cases to keep positions aligned.
            switch (index){
                case 0 :
                    resultat = CalinexMini;
                    break;
                case 1 :
                    resultat = CalinexMidi;
                    break;
                case 2 :
                    resultat = CalinexMaxi;
                    break;
                case 3 :
                    resultat = CalinexJunior;
                    break;
                case 4 :
                    resultat = lingettesFeuilles;
                    break;
                case 5 :
                    resultat = ShampoingBebe12x500ml;
                    break;
                case 6  :
                    resultat = GelDoucheAloeVera12x315ml;
                    break;
                case 7 :
                    resultat = GelDoucheYlangYlang12x315ml;
                    break;
                case 8  :
                    resultat = GelDouchePomegranate12x315ml;
                    break;
                case 9 :
                    resultat = GelDoucheSeaweed12x315ml;
                    break;
                case 10 :
                    resultat = setexLaveMainOlive12x500ml;
                    break;
                case 11  :
                    resultat = SetexLaveMainStrawberry12x500ml;
                    break;
                case 12 :
                    resultat = SetexLaveMainBlueberry12x500ml;
                    break;
                case 13  :
                    resultat = cotonTige1x144x200;
                    break;
                case 14  :
                    resultat = SetigelAntibactérien250ml;
                    break;
                case 15 :
                    resultat = SavonLiquideVitfePomme24x750ml;
                    break;
                case 16  :
                    resultat = SavonLiquideVitfeCitron24x750ml;
                    break;
                case 17 :
                    resultat = SavonLiquideVitfeOrange24x750ml;
                    break;
                case 18 :
                    resultat = EnergyserDrinkAmazon;
                    break;
                case 19  :
                    resultat = GELIntime24x250ml;
                    break;
                case 20 :
                    resultat = BONCAFE50gX12;
                    break;
                case 21 :
                    resultat = BONCAFE100gX12;
                    break;
                case 22  :
                    resultat = BONCAFE200gX06;
                    break;
                case 23  :
                    resultat = BONCAFEGOLD100gX12;
                    break;
                case 24  :
                    resultat = BONCAFEGOLD200gX06;
                    break;
            }


        // The stored array is returned by reference, not copied, so writing into the result
        // changes what every later call for that position sees.
        return resultat;
        }
}
