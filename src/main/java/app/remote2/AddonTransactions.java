package app.remote2;

/**
 * Transaction codes of the add-on interfaces whose methods are named b, c, ... z, A, ... Y
 * (DefaultAddonStub, SonyAddonStub, MotorolaRemoteService, SamsungElmAidlProxy): the add-on apps'
 * interface files are not in this project, so each method's code is its place in that order, b
 * being 1. An interface takes the codes of the names it has.
 */
public interface AddonTransactions {
    int TRANSACTION_b = 1;
    int TRANSACTION_c = 2;
    int TRANSACTION_d = 3;
    int TRANSACTION_e = 4;
    int TRANSACTION_f = 5;
    int TRANSACTION_g = 6;
    int TRANSACTION_h = 7;
    int TRANSACTION_i = 8;
    int TRANSACTION_j = 9;
    int TRANSACTION_k = 10;
    int TRANSACTION_l = 11;
    int TRANSACTION_m = 12;
    int TRANSACTION_n = 13;
    int TRANSACTION_o = 14;
    int TRANSACTION_p = 15;
    int TRANSACTION_q = 16;
    int TRANSACTION_r = 17;
    int TRANSACTION_s = 18;
    int TRANSACTION_t = 19;
    int TRANSACTION_u = 20;
    int TRANSACTION_v = 21;
    int TRANSACTION_w = 22;
    int TRANSACTION_x = 23;
    int TRANSACTION_y = 24;
    int TRANSACTION_z = 25;
    int TRANSACTION_A = 26;
    int TRANSACTION_B = 27;
    int TRANSACTION_C = 28;
    int TRANSACTION_D = 29;
    int TRANSACTION_E = 30;
    int TRANSACTION_F = 31;
    int TRANSACTION_G = 32;
    int TRANSACTION_H = 33;
    int TRANSACTION_I = 34;
    int TRANSACTION_J = 35;
    int TRANSACTION_K = 36;
    int TRANSACTION_L = 37;
    int TRANSACTION_M = 38;
    int TRANSACTION_N = 39;
    int TRANSACTION_O = 40;
    int TRANSACTION_P = 41;
    int TRANSACTION_Q = 42;
    int TRANSACTION_R = 43;
    int TRANSACTION_S = 44;
    int TRANSACTION_T = 45;
    int TRANSACTION_U = 46;
    int TRANSACTION_V = 47;
    int TRANSACTION_W = 48;
    int TRANSACTION_X = 49;
    int TRANSACTION_Y = 50;
}
